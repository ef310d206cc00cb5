package com.belvadex.library.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

/**
 * Implementation of the [FirebaseMessagingService].
 * Basically, override [.handleRemoteMessage] method and handle the firebase message the way you wish.
 */
abstract class BaseFirebaseMessagingService : FirebaseMessagingService() {

    // [START receive_message]
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        // A null message throws here, before any subclass code runs.
        Timber.d("From: %s", remoteMessage!!.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.size > 0) {
            // Logging only; every message reaches handleRemoteMessage whether it has a data
            // payload, a notification payload, both or neither.
            Timber.d("Message data payload: %s", remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Timber.d("Message Notification Body: %s", remoteMessage.notification?.body)
        }

        // Handle the remote message the way you wish
        handleRemoteMessage(remoteMessage)
    }
    // [END receive_message]

    /**
     * Handle incoming remote messages.
     */
    protected abstract fun handleRemoteMessage(remoteMessage: RemoteMessage)

    companion object {

        private val TAG = "BaseFirebaseMessagingService"
    }
}
