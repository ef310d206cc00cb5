/*
 * Subclasses the library's instance ID service; the token override does nothing with received
 * tokens.
 */
package com.belvadex.sportxp.fcm

import com.belvadex.library.fcm.BaseFirebaseInstanceIDService

class SXFirebaseInstanceIDService : BaseFirebaseInstanceIDService() {

    override fun sendRegistrationToServer(token: String?) {
    }

}
