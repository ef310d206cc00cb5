/*
 * Shows the social sign-in screen with three buttons. Native sign-in and sign-up are handed to the
 * host through SignInFragmentListener, while Facebook sign-in goes through the presenter, which is
 * built around a FacebookLoginProvider bound to this fragment. The presenter reports back through
 * the view callbacks, which either pass the signed-in user or the Facebook token to the host, or
 * show a dialog or toast. Activity results go to the Facebook provider first, and a result from
 * the social screen can start the Facebook flow again.
 */
package com.belvadex.sportxp.app.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import com.facebook.FacebookException
import com.belvadex.library.atlas.model.User
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import org.jetbrains.anko.toast

class SignInFragment : SXBaseMvpFragment<SignInContract.SignInFacebookView, SignInContract.SignInFacebookPresenter>(),
        SignInContract.SignInFacebookView {

    companion object {
        /**
         * Request code checked in onActivityResult for results coming back from the social sign-in
         * screen.
         */
        private val REQUEST_CODE_SIGNIN_SOCIAL = 300
        /**
         * Value of the "result" extra that makes onActivityResult start Facebook sign-in; it is
         * public, so code outside this class can put it in a result.
         */
        val RESULT_SIGNIN_FACEBOOK = 301
    }

    override fun getScreenName(): String? = javaClass.simpleName

    override fun getScreenDetails(): String? = null

    override fun getLayoutId(): Int = R.layout.fragment_signin

    /**
     * The listener
     */
    private var listener: SignInFragmentListener? = null

    /**
     * Created in onCreate and used by createPresenter and onActivityResult, which both dereference
     * it with !!, so neither may run before onCreate.
     */
    private var facebookLoginProvider: FacebookLoginProvider? = null

    /**
     * Implemented by the host; the fragment only calls it and never navigates by itself.
     */
    interface SignInFragmentListener {
        fun onAcceptPrivacy(facebookAccessToken: String)
        fun onSignInCompleted(user: User?)
        fun onGoToSignInNative()
        fun onGoToSignUp()
    }

    override fun createPresenter(): SignInContract.SignInFacebookPresenter {
        return SignInContract.SignInFacebookPresenter(SXApplication.sportClient, facebookLoginProvider!!)
    }

    /**
     *
     * @param context the [Context]
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The listener is set only when the host implements the interface; otherwise it stays null
        // and every listener?. call in this class does nothing.
        if (context is SignInFragmentListener) {
            this.listener = context
        }
    }

    override fun onDetach() {
        // Cleared on detach so that no callback reaches a host the fragment has left.
        this.listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.buttonSignIn).setOnClickListener { onSigninClick() }
        view.findViewById<AppCompatButton>(R.id.buttonSignInFb).setOnClickListener { onFbSigninClick() }
        view.findViewById<AppCompatButton>(R.id.buttonSignUp).setOnClickListener { onSignupClick() }
    }

    override fun onSigninResult(user: User?, error: Throwable?) {
        if (error == null) {
            listener?.onSignInCompleted(user)
        } else {
            showDialog(getString(R.string.dialog_signin_title), error.localizedMessage)
        }
    }

    override fun onAcceptPrivacy(facebookAccessToken: String) {
        listener?.onAcceptPrivacy(facebookAccessToken)
    }

    /**
     * A null error means the user cancelled the Facebook login, which gets a short toast; a real
     * error gets a dialog with its message.
     */
    override fun onSigninWithFacebookError(error: FacebookException?) {
        if (error == null) {
            activity.toast(getString(R.string.login_social_cancelled))
        } else {
            showDialog(resources.getString(R.string.dialog_login_title), error.localizedMessage)
        }
    }

    override fun showLoading(show: Boolean) {
        if (show) showLoadingDialog(resources.getString(R.string.login_loading_text)) else hideProgressDialog()
    }

    fun onSigninClick() {
        listener?.onGoToSignInNative()
    }

    fun onFbSigninClick() {
        mvpPresenter.doSigninWithFacebook()
    }

    fun onSignupClick() {
        listener?.onGoToSignUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that it already exists if the base class creates the
        // presenter during onCreate; createPresenter would throw on a null provider.
        facebookLoginProvider = FacebookLoginProvider(this)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook provider sees the result first; true means it consumed the result and
        // nothing else is checked.
        if (facebookLoginProvider!!.onActivityResult(requestCode, resultCode, data)) {
            return
        } else if (requestCode == REQUEST_CODE_SIGNIN_SOCIAL && data != null) {
            // The social sign-in screen may ask to start the Facebook sign-in
            val result = data.getIntExtra("result", -1)
            // A missing extra gives -1, which matches no branch, so only RESULT_SIGNIN_FACEBOOK
            // (301) starts Facebook sign-in and any other value is ignored.
            when (result) {
                RESULT_SIGNIN_FACEBOOK -> onFbSigninClick()
            }
        }
    }
}
