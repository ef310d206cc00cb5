/*
 * Pairs the signup view interface with a presenter that forwards every form value and the optional
 * photo to the sport API client in one asynchronous call. The presenter shows loading before the
 * call. In the callback it stores any returned user as the current user, then hides loading and
 * hands the user and error to the view. All view calls use safe calls, so they are skipped while
 * no view is attached.
 */
package com.belvadex.sportxp.app.signup

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.model.User
import com.belvadex.library.atlas.model.response.SignupResponse
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.library.utils.CurrentUser
import com.belvadex.sportxp.network.SportApiClient
import java.io.File
import retrofit2.Response

class SignupContract {

    interface SignUpView : MvpView {
        fun onSignupResult(user: User?, error: Throwable?)
        fun showLoading(show: Boolean)
    }

    class SignupPresenter(val service: SportApiClient) : MvpPresenter<SignUpView>() {

        /**
         * birthday and photoFile may be null; the six booleans are the consent switches, in the
         * order SignupActivity passes them.
         */
        fun signup(firstName: String,
                   lastName: String,
                   birthday: String?,
                   email: String,
                   password: String,
                   agreeTerms: Boolean,
                   agreeMarketing: Boolean,
                   agreeMarketingThirdParty: Boolean,
                   agreeProfiling: Boolean,
                   agreeProfilingThirdParty: Boolean,
                   agreeNewsletter: Boolean,
                   photoFile: File?
        ) {
            this.view?.showLoading(true)

            service.signup(firstName,
                    lastName,
                    birthday,
                    email,
                    password,
                    agreeTerms,
                    agreeMarketing,
                    agreeMarketingThirdParty,
                    agreeProfiling,
                    agreeProfilingThirdParty,
                    agreeNewsletter,
                    photoFile,
                    object : AtlasRestApiClient.AtlasApiCallback<SignupResponse>() {
                        override fun onResult(result: SignupResponse?, error: Throwable?, response: Response<AtlasAPIResponse<SignupResponse>>?) {
                            if (result != null) {
                                // The user is stored only when a result object arrives; with a
                                // null result, the current user is left as it was.
                                CurrentUser.setUser(result.user)
                            }
                            view?.showLoading(false)
                            // The user is null when no result arrived; SignupActivity treats a
                            // null error as success and otherwise shows the error's message.
                            view?.onSignupResult(result?.user, error)
                        }
                    })
        }
    }
}
