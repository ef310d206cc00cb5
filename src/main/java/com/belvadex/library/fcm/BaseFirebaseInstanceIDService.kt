package com.belvadex.library.fcm

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import timber.log.Timber

/**
 * Implementation of the [FirebaseInstanceIdService].
 * Basically, override [.sendRegistrationToServer] method and handle the firebase token the way you wish.
 */
abstract class BaseFirebaseInstanceIDService : FirebaseInstanceIdService() {

    // [START refresh_token]
    override fun onTokenRefresh() {
        // Get updated InstanceID token.
        val refreshedToken = FirebaseInstanceId.getInstance().token
        Timber.d("Refreshed token: %s", refreshedToken)

        // The token can be null while none has been generated yet; it is forwarded as is, so
        // implementations must accept null.
        sendRegistrationToServer(refreshedToken)
    }
    // [END refresh_token]

    /**
     * Persist token to third-party servers.
     */
    protected abstract fun sendRegistrationToServer(token: String?)

    companion object {

        private val TAG = "BaseFirebaseInstanceIDService"
    }
}
