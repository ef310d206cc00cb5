/*
 * Defines the MVP contract for three sign-in screens: native email and password, Facebook, and
 * completing a Facebook sign-in with agreements. Each presenter turns on loading, calls
 * SportApiClient, then turns loading off in the callback and reports the user or error to its
 * view. Because every call goes through view?, results are dropped silently once the view has
 * detached. In the Facebook flow the SDK login runs first and its token is then exchanged with the
 * backend. A missing-agreement rejection hands the token to the view, and SignInCompletePresenter
 * later resends it together with the agreement flags.
 */
package com.belvadex.sportxp.app.signin

import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.exception.AuthMissingAgreementException
import com.belvadex.library.atlas.model.User
import com.belvadex.library.atlas.model.response.SignInResponse
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.login.LoginProvider
import com.belvadex.library.login.LoginProviderListener
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

object SignInContract {

    interface SignInNativeView : MvpView {
        fun onSigninResult(user: User?, error: Throwable?)
        fun showLoading(show: Boolean)
    }

    class SignInNativePresenter(val service: SportApiClient) : MvpPresenter<SignInNativeView>() {

        fun signinNative(email: String, password: String) {
            view?.showLoading(true)
            service.signin(email, password, object : AtlasRestApiClient.AtlasApiCallback<SignInResponse>() {
                override fun onResult(result: SignInResponse?, error: Throwable?, response: Response<AtlasAPIResponse<SignInResponse>>?) {
                    view?.showLoading(false)
                    // On failure result is usually null, so the view receives a null user and
                    // decides by looking at error.
                    view?.onSigninResult(result?.user, error)
                }
            })
        }

    }

    interface SignInFacebookView : MvpView {
        fun onAcceptPrivacy(facebookAccessToken: String)
        fun onSigninResult(user: User?, error: Throwable?)
        fun onSigninWithFacebookError(error: FacebookException?)
        fun showLoading(show: Boolean)

    }

    class SignInFacebookPresenter(
            val service: SportApiClient,
            var facebookLoginProvider: FacebookLoginProvider) : MvpPresenter<SignInFacebookView>(), LoginProviderListener<LoginResult, FacebookException> {

        /**
         * Registers itself during construction so that provider callbacks reach this presenter.
         * Assigning a new facebookLoginProvider later does not register it.
         */
        init {
            facebookLoginProvider.loginProviderListener = this
        }

        /**
         * Loading is turned on here and turned off on one of three paths: cancel, SDK error, or
         * the backend callback after a completed login. The public_profile and email permissions
         * are requested.
         */
        fun doSigninWithFacebook() {

            view?.showLoading(true)

            facebookLoginProvider.doLogin(null, null, mutableListOf("public_profile", "email"))
        }

        private fun signinWithFacebook(loginResult: LoginResult) {

            // Kept in a local so that the callback can pass the same token to onAcceptPrivacy.
            val facebookAccessToken = loginResult.accessToken.token

            service.signinWithFacebook(facebookAccessToken, object : AtlasRestApiClient.AtlasApiCallback<SignInResponse>() {

                override fun onResult(result: SignInResponse?, error: Throwable?, response: Response<AtlasAPIResponse<SignInResponse>>?) {

                    view?.showLoading(false)

                    // A missing agreement is not treated as final. The view receives the token to
                    // gather consent rather than a sign-in result, and loading has already been
                    // hidden.
                    if (error is AuthMissingAgreementException) {
                        view?.onAcceptPrivacy(facebookAccessToken)
                    } else {
                        view?.onSigninResult(result?.user, error)
                    }


                }
            })

        }

        override fun onLoginCompleted(loginProvider: LoginProvider<LoginResult, FacebookException>, result: LoginResult) {
            signinWithFacebook(result)
        }

        /**
         * Cancellation arrives as a null error, so the view can tell a cancel from a
         * FacebookException failure.
         */
        override fun onLoginCancelled(loginProvider: LoginProvider<LoginResult, FacebookException>) {
            view?.showLoading(false)
            view?.onSigninWithFacebookError(null)
        }

        override fun onLoginError(loginProvider: LoginProvider<LoginResult, FacebookException>, error: FacebookException) {

            view?.showLoading(false)

            view?.onSigninWithFacebookError(error)

        }
    }

    interface SignInCompleteView : MvpView {

        fun onSigninResult(user: User?, error: Throwable?)
        fun showLoading(show: Boolean)
    }

    class SignInCompletePresenter(val service: SportApiClient) : MvpPresenter<SignInCompleteView>() {

        /**
         * Sends the token again with the six consent flags, in the same positional order, as a
         * second attempt after the backend reported missing agreements.
         */
        fun signinWithFacebookWithAgrees(facebookAccessToken: String, agreeTerms: Boolean, agreeMarketing: Boolean, agreeMarketingThirdParty: Boolean, agreeProfiling: Boolean, agreeProfilingThirdParty: Boolean, agreeNewsletter: Boolean) {
            view?.showLoading(true)

            service.signinWithFacebookWithAgrees(facebookAccessToken, agreeTerms, agreeMarketing, agreeMarketingThirdParty,
                    agreeProfiling, agreeProfilingThirdParty, agreeNewsletter,
                    object : AtlasRestApiClient.AtlasApiCallback<SignInResponse>() {

                override fun onResult(result: SignInResponse?, error: Throwable?, response: Response<AtlasAPIResponse<SignInResponse>>?) {

                    view?.showLoading(false)

                    view?.onSigninResult(result?.user, error)

                }
            })

        }
    }


}
