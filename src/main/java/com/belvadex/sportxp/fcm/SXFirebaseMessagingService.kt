/*
 * Handles incoming FCM messages through the base class hook. It logs any notification body and
 * rebroadcasts a data payload in-process. Each data key becomes a string extra on a local
 * broadcast with action ACTION_NOTIFICATION_RECEIVED. Receivers register through intentFilter. A
 * message that carries only a notification payload produces no broadcast.
 */
package com.belvadex.sportxp.fcm

import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import com.google.firebase.messaging.RemoteMessage
import com.belvadex.library.fcm.BaseFirebaseMessagingService

import timber.log.Timber

/* Extend your Firebase Messaging Service from the Library's one */


class SXFirebaseMessagingService : BaseFirebaseMessagingService() {

    override fun handleRemoteMessage(remoteMessage: RemoteMessage) {

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Timber.d("Message Notification Body: ${remoteMessage.notification?.body}")
        }

        //here data payload

        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("Message data payload: ${remoteMessage.data}")

            val messageIntent = Intent(ACTION_NOTIFICATION_RECEIVED)

            // Every key is copied unchanged, so the EXTRA_ constants below only work if the
            // payload uses those exact keys.
            for (key in remoteMessage.data.keys)
                messageIntent.putExtra(key, remoteMessage.data[key])

            // A LocalBroadcastManager broadcast stays inside this app's process.
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(messageIntent)
        }
    }

    companion object {

        @JvmField
        val ACTION_NOTIFICATION_RECEIVED = "ACTION_NOTIFICATION_RECEIVED"


        /*put here extras you want to send in Intent*/

        @JvmField
        val EXTRA_PUSH_ID = "pushId"
        @JvmField
        val EXTRA_PUSH_TITLE = "title"
        @JvmField
        val EXTRA_PUSH_MESSAGE = "body"
        @JvmField
        val EXTRA_PUSH_URI = "uri"

        /**
         * The getter builds a fresh filter on each access, matching only the notification action.
         */
        val intentFilter: IntentFilter
            get() {
                val filter = IntentFilter()
                filter.addAction(ACTION_NOTIFICATION_RECEIVED)
                return filter
            }
    }

}
