/*
 * Finishes a Facebook sign-in that needs the user's consent before it can complete. The Facebook
 * access token arrives in the fragment arguments. The user sets privacy, marketing, profiling and
 * newsletter switches, and the button hands these choices with the token to
 * SignInCompletePresenter. The presenter answers through showLoading and onSigninResult. Success
 * goes to the host activity when it implements SignInCompleteFragmentListener, and failure appears
 * in a dialog.
 */
package com.belvadex.sportxp.app.signin

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.belvadex.library.atlas.model.User
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.shared.WebViewActivity
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import kotlinx.android.synthetic.main.fragment_signin_complete.*
import java.util.Locale

class SignInCompleteFragment : SXBaseMvpFragment<SignInContract.SignInCompleteView,
        SignInContract.SignInCompletePresenter>(), SignInContract.SignInCompleteView,
        AlertDialogFragment.AlertDialogFragmentListener {

    companion object {
        private const val ARG_TOKEN = "ARG_TOKEN"

        /**
         * Put the token in the arguments bundle so it survives fragment recreation;
         * facebookAccessToken reads it back from there.
         */
        fun newInstance(facebookAccessToken: String) : Fragment {
            return SignInCompleteFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TOKEN, facebookAccessToken)
                }
            }
        }
    }

    interface SignInCompleteFragmentListener {
        fun onSignInCompleted(user : User?)
    }

    /**
     * Holds a listener only while the host context implements the interface; onDetach clears it so
     * the fragment never keeps a reference to a detached activity.
     */
    private var listener: SignInCompleteFragmentListener? = null

    /**
     * Read lazily on first access, which throws if the fragment was built without arguments (use
     * newInstance). It falls back to an empty string when the key is absent.
     */
    val facebookAccessToken : String by lazy {
        arguments!!.getString(ARG_TOKEN, "")
    }

    override fun getLayoutId() = R.layout.fragment_signin_complete

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        (context as? SignInCompleteFragmentListener)?.let {
            this.listener = it
        }
    }

    override fun onDetach() {
        this.listener = null
        super.onDetach()
    }

    override fun createPresenter() = SignInContract.SignInCompletePresenter(SXApplication.sportClient)

    /**
     * On success the user, even a null one, goes to the listener, and nothing happens when no
     * listener is attached. On failure the error's localized message is shown in a dialog.
     */
    override fun onSigninResult(user: User?, error: Throwable?) {
        if (error == null) {
            listener?.onSignInCompleted(user)
        } else {
            showDialog(getString(R.string.dialog_signin_title), error.localizedMessage)
        }
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            showLoadingDialog(getString(R.string.login_loading_text))
        } else {
            hideProgressDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        privacyBox.setOnClickListener {

            // The privacy page is picked by the device's default locale language code, for example
            // "it" on an Italian device.
            val locale = Locale.getDefault()

            val privacyUrl = "https://club.portal.example/pages/${locale.language}/privacy"

            WebViewActivity.show(context!!, privacyUrl, getString(R.string.settings_privacy) )

        }

        buttonDoSigninComplete.setOnClickListener {
            // Accepting the privacy policy is mandatory, so a request is only sent with agreeTerms
            // true.
            if (!signupPrivacySwitch.isChecked) {
                showDialog("", getString(R.string.error_accept_policy))
            } else {
                // The flags are positional Booleans that must follow the presenter's order: terms,
                // marketing, marketing third party, profiling, profiling third party, newsletter.
                // Swapping two of them would compile and send the wrong consent.
                mvpPresenter.signinWithFacebookWithAgrees(facebookAccessToken,
                        signupPrivacySwitch.isChecked, signupMarketingSwitch.isChecked, signupMarketingExtraSwitch.isChecked,
                        signupProfilingSwitch.isChecked, signupProfilingExtraSwitch.isChecked, signupNewsletterSwitch.isChecked)
            }
        }
    }


}
