/*
 * Screen that asks for an email address and requests a password reset for it. Tapping the restore
 * button checks the field and passes a valid address to the presenter. The presenter then calls
 * showLoading around the request and finally onPasswordRecoveryResponse, and this screen shows
 * each outcome in a dialog.
 */
package com.belvadex.sportxp.app.signin.recoverypassword

import android.os.Bundle
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpActivity
import com.belvadex.sportxp.extensions.getTextString
import com.belvadex.sportxp.extensions.isValidMail
import kotlinx.android.synthetic.main.activity_missed_password.*

class RecoveryPasswordActivity : SXBaseMvpActivity<RecoveryPasswordContract.RecoveryPasswordView, RecoveryPasswordContract.RecoveryPasswordPresenter>(), RecoveryPasswordContract.RecoveryPasswordView {

    override fun getScreenName(): String? = javaClass.simpleName

    override fun getLayoutId(): Int = R.layout.activity_missed_password

    // The presenter is built on the application-wide sportClient held by SXApplication.
    override fun createPresenter(): RecoveryPasswordContract.RecoveryPasswordPresenter = RecoveryPasswordContract.RecoveryPasswordPresenter(SXApplication.sportClient)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        setNavBarColor()
        buttonRestorePassword.setOnClickListener { onButtonRestorePasswordClick() }
    }

    override fun onPasswordRecoveryResponse(result: Boolean?, error: Throwable?) {
        if (error == null) {
            // The address in the message is read from the field when the response arrives, not
            // when the request was sent.
            showDialog(content = getString(R.string.restore_password_success, etMail.getTextString()))
        } else {
            showDialog(content = error.localizedMessage)
        }
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            showLoadingDialog(getString(R.string.dialog_restore_password))
        } else {
            hideProgressDialog()
        }
    }

    private fun onButtonRestorePasswordClick() {

        // Clears any error left on the field by an earlier attempt before validating again.
        etMail.error = null

        if (etMail.isValidMail()) {
            mvpPresenter.recoveryPassword(etMail.getTextString())
        }
        else {
            // For an invalid address no request is sent; an error dialog appears and focus returns
            // to the field for correction.
            showDialog(content = getString(R.string.email_error));
            etMail.requestFocus();
        }
    }

    override fun getScreenDetails(): String? = null

}
