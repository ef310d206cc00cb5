/*
 * Repeats SXBaseActivity's error-to-dialog handling for MVP activities, reusing its request codes,
 * and adds a plain message dialog and one reusable progress dialog. The exception listener is
 * registered only between onStart and onStop. Unlike in SXBaseActivity, the unlisted-exception
 * branch here does not silence alerts when the dialog appears; that happens only when a button
 * other than 1 is clicked.
 */
package com.belvadex.sportxp.app.base

import android.app.ProgressDialog
import android.support.v7.app.AppCompatActivity

import com.belvadex.library.app.base.mvp.BaseMvpActivity
import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.exception.AtlasException
import com.belvadex.library.atlas.exception.AuthSessionExpiredException
import com.belvadex.library.atlas.exception.AuthUnauthorizedException
import com.belvadex.library.atlas.exception.MaintenanceModeException
import com.belvadex.library.atlas.exception.ObsoleteVersionException
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.library.utils.IntentUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.main.MainActivity
import com.belvadex.sportxp.app.widget.AlertDialogFragment

/**
 * Basic activity to be used when MVP architecture is needed
 *
 */
abstract class SXBaseMvpActivity<V : MvpView, P : MvpPresenter<V>> : BaseMvpActivity<V, P>(), AtlasRestApiClient.AtlasExceptionEventListener {

    /**
     * Held between showLoadingDialog and hideProgressDialog; null means no dialog is currently
     * kept.
     */
    private var progressDialog: ProgressDialog? = null


    override fun onStart() {
        super.onStart()
        AtlasRestApiClient.addEventListener(this)
    }

    override fun onStop() {
        AtlasRestApiClient.removeEventListener(this)
        super.onStop()
    }

    /**
     * The title defaults to empty and requestCode to 0. Because a defaulted parameter comes before
     * content, callers passing only the message must name it, as in showDialog(content = text).
     */
    protected fun showDialog(titleDialog: String = "",content: String, requestCode: Int = 0)  {
        AlertDialogFragment.Builder()
                .withTitle(titleDialog)
                .withMessage(content)
                .withPositive(getString(android.R.string.ok))
                .withRequestCode(requestCode)
                .show(this as AppCompatActivity)
    }


    override fun onExceptionEvent(exception: AtlasException) {

        val builder = AlertDialogFragment.Builder()
                .withTitle("")
                .withMessage(exception.message)
                .withPositive(getString(android.R.string.ok))

        // Matching is by type, in order. AuthUnauthorizedException and AuthSessionExpiredException
        // both get the unauthorized code and the session-expired message, which is set after the
        // exception's own message.
        when (exception) {
            is AuthUnauthorizedException, is AuthSessionExpiredException -> {
                builder.withRequestCode(SXBaseActivity.DIALOG_UNAUTHORIZED)
                        .withMessage(getString(R.string.error_session_expired))
            }
            is MaintenanceModeException -> builder.withRequestCode(SXBaseActivity.DIALOG_MAINTENANCE)
            is ObsoleteVersionException -> builder.withRequestCode(SXBaseActivity.DIALOG_OBSOLETE)
            else -> builder.withRequestCode(SXBaseActivity.DIALOG_NEW_VERSION)
                    .withNegative(getString(android.R.string.cancel))
        }
        builder.show(this as AppCompatActivity)
    }

    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment, requestCode: Int, button: Int) {
        super.onAlertDialogButtonClick(dialogFragment, requestCode, button)

        when (requestCode) {
            SXBaseActivity.DIALOG_UNAUTHORIZED -> {
                SXApplication.sportClient.clearSession()
                // The session is cleared before MainActivity is shown, with null as its second
                // argument.
                MainActivity.show(this, null);
            }
            SXBaseActivity.DIALOG_MAINTENANCE -> finish()
            SXBaseActivity.DIALOG_NEW_VERSION -> {
                if (button == 1) {
                    IntentUtils.openPlayStore(this, false)
                } else {
                    SXApplication.sportClient.silentAlertsForCurrentVersion()
                }
            }
            SXBaseActivity.DIALOG_OBSOLETE -> IntentUtils.openPlayStore(this, true)
        }
    }

    fun hideProgressDialog() {
        // Dropping the reference after dismiss means the next showLoadingDialog builds a fresh
        // dialog.
        progressDialog?.dismiss();
        progressDialog = null;
    }

    fun showLoadingDialog(message: String) {
        // The dialog is created only on first use. A second call before hideProgressDialog just
        // swaps the message on the same dialog and shows it again.
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        progressDialog?.setMessage(message)
        progressDialog?.show()
    }
}
