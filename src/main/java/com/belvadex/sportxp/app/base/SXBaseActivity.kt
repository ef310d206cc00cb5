/*
 * Base activity that turns API errors broadcast by AtlasRestApiClient into alert dialogs and acts
 * on the user's choice. It listens only between onStart and onStop. onExceptionEvent picks a
 * request code by exception type, and onAlertDialogButtonClick uses that code to clear the
 * session, finish, or open the store.
 */
package com.belvadex.sportxp.app.base

import android.support.v7.app.AppCompatActivity

import com.belvadex.library.app.base.BaseActivity
import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.exception.AtlasException
import com.belvadex.library.atlas.exception.AuthSessionExpiredException
import com.belvadex.library.atlas.exception.AuthUnauthorizedException
import com.belvadex.library.atlas.exception.MaintenanceModeException
import com.belvadex.library.atlas.exception.ObsoleteVersionException
import com.belvadex.library.utils.IntentUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.main.MainActivity
import com.belvadex.sportxp.app.widget.AlertDialogFragment

abstract class SXBaseActivity : BaseActivity(), AtlasRestApiClient.AtlasExceptionEventListener {

    companion object {
        val DIALOG_MAINTENANCE = 12345
        val DIALOG_OBSOLETE = 12346
        val DIALOG_NEW_VERSION = 12347
        @JvmField
        val DIALOG_UNAUTHORIZED = 12348

    }

    override fun onStart() {
        super.onStart()
        AtlasRestApiClient.addEventListener(this)
    }

    override fun onStop() {
        AtlasRestApiClient.removeEventListener(this)
        super.onStop()
    }

    override fun onExceptionEvent(exception: AtlasException) {

        val builder = AlertDialogFragment.Builder()
                .withTitle("")
                .withMessage(exception.message)
                .withPositive(getString(android.R.string.ok))

        // Both auth failures share one dialog, whose message is replaced with the session-expired
        // text. Any exception type not listed falls into the DIALOG_NEW_VERSION branch, which adds
        // a cancel button and silences alerts for the current version as soon as the dialog is
        // built.
        when (exception) {
            is AuthUnauthorizedException, is AuthSessionExpiredException -> {
                builder.withRequestCode(DIALOG_UNAUTHORIZED)
                        .withMessage(getString(R.string.error_session_expired))
            }
            is MaintenanceModeException -> builder.withRequestCode(DIALOG_MAINTENANCE)
            is ObsoleteVersionException -> builder.withRequestCode(DIALOG_OBSOLETE)
            else -> {
                builder.withRequestCode(DIALOG_NEW_VERSION)
                        .withNegative(getString(android.R.string.cancel))
                SXApplication.sportClient.silentAlertsForCurrentVersion()
            }
        }
        builder.show(this as AppCompatActivity)
    }

    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment, requestCode: Int, button: Int) {
        super.onAlertDialogButtonClick(dialogFragment, requestCode, button)

        when (requestCode) {
            DIALOG_UNAUTHORIZED -> {
                SXApplication.sportClient.clearSession()
                MainActivity.show(this, null)
            }
            DIALOG_MAINTENANCE -> finish()
            DIALOG_NEW_VERSION -> {
                // A button value of 1 opens the store with false; any other value silences alerts
                // for the current version again.
                if (button == 1) {
                    IntentUtils.openPlayStore(this, false)
                } else {
                    SXApplication.sportClient.silentAlertsForCurrentVersion()
                }
            }
            DIALOG_OBSOLETE -> {
                IntentUtils.openPlayStore(this, true)
            }
        }
    }


}
