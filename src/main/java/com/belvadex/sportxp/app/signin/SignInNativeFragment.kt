/*
 * Runs email-and-password sign-in. The sign-in button validates both fields and only then passes
 * their text to the presenter, which reports back through onSigninResult. Success hands the user
 * to the host through SignInNativeFragmentListener, and failure shows the error message in a
 * dialog. The password-recovery and sign-up links only ask the host to navigate, and the listener
 * is held only between onAttach and onDetach.
 */
package com.belvadex.sportxp.app.signin

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.TextView
import com.belvadex.library.atlas.model.User
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.extensions.isValidMail
import com.belvadex.sportxp.extensions.textString
import kotlinx.android.synthetic.main.fragment_signin_native.*

class SignInNativeFragment : SXBaseMvpFragment<SignInContract.SignInNativeView, SignInContract.SignInNativePresenter>(),
        SignInContract.SignInNativeView {

    override fun getScreenName(): String? = javaClass.simpleName

    override fun getScreenDetails(): String? = null

    override fun getLayoutId(): Int = R.layout.fragment_signin_native

    /**
     * The listener
     */
    private var listener: SignInNativeFragmentListener? = null

    // Implemented by the host; while no implementing host is attached, these calls are skipped.
    interface SignInNativeFragmentListener {
        fun onSignInCompleted(user: User?)
        fun onGoToRecoveryPassword()
        fun onGoToSignUp()
    }

    override fun createPresenter(): SignInContract.SignInNativePresenter {
        return SignInContract.SignInNativePresenter(SXApplication.sportClient)
    }

    /**
     *
     * @param context the [Context]
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Only a host that implements the interface is kept; otherwise the listener stays null and
        // the navigation clicks do nothing.
        if (context is SignInNativeFragmentListener) {
            this.listener = context
        }
    }

    override fun onDetach() {
        this.listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.buttonSignIn).setOnClickListener { onSigninClick() }
        view.findViewById<TextView>(R.id.buttonMissedPassword).setOnClickListener { onRestorePasswordClick() }
        view.findViewById<TextView>(R.id.buttonSignUp).setOnClickListener { onSignupClick() }
    }

    override fun onSigninResult(user: User?, error: Throwable?) {
        if (error == null) {
            listener?.onSignInCompleted(user)
        } else {
            // Unlike SignInFragment, no title is passed here, only the error message.
            showDialog(content = error.localizedMessage)
        }
    }

    override fun showLoading(show: Boolean) {
        if (show) showLoadingDialog(resources.getString(R.string.login_loading_text)) else hideProgressDialog()
    }

    fun onSigninClick() {
        if (isDataValid()) {
            // Reached only after validation passed, so the email is well formed and the password
            // is non-empty.
            mvpPresenter.signinNative(etEmail.textString, etPassword.textString)
        }
    }

    fun onRestorePasswordClick() {
        listener?.onGoToRecoveryPassword()
    }

    fun onSignupClick() {
        listener?.onGoToSignUp()
    }

    // Checks the fields in order and stops at the first failure, marking only that field and
    // moving focus to it; it returns true only when both pass. Example: a bad email together with
    // an empty password shows just the email error, and once the email is fixed, the next tap
    // shows the password error.
    private fun isDataValid(): Boolean {
        // Old errors are cleared first so that a field fixed since the last tap does not keep its
        // message.
        etEmail.error = null
        etPassword.error = null

        val password = etPassword.text
        if (!etEmail.isValidMail()) {
            etEmail.error = resources.getString(R.string.email_error)
            etEmail.requestFocus()
        } else if (password.isEmpty()) {
            etPassword.error = resources.getString(R.string.password_error)
            etPassword.requestFocus()
        }
        else {
            return true
        }
        return false
    }
}
