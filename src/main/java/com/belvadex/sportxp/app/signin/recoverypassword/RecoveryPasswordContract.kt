/*
 * Pairs the password-recovery view contract with its presenter. The presenter shows loading, sends
 * the address through SportApiClient, and hides loading when the callback fires. It then tells the
 * view whether the reply's meta status was 200 and passes along any error.
 */
package com.belvadex.sportxp.app.signin.recoverypassword

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

class RecoveryPasswordContract {
    interface RecoveryPasswordView : MvpView {
        fun showLoading(show: Boolean)
        fun onPasswordRecoveryResponse(result: Boolean?, error: Throwable?)
    }

    class RecoveryPasswordPresenter(val service: SportApiClient) : MvpPresenter<RecoveryPasswordView>() {

        fun recoveryPassword(email: String) {
            // Calls through view? do nothing when no view is attached, both here and in the later
            // callback.
            view?.showLoading(true)
            service.passwordRestore(email, object : AtlasRestApiClient.AtlasApiCallback<AtlasAPIResponse<Any>>(){
                override fun onResult(result: AtlasAPIResponse<Any>?, error: Throwable?, response: Response<AtlasAPIResponse<AtlasAPIResponse<Any>>>?) {
                    view?.showLoading(false)
                    // True only when result and meta are both non-null and status is 200; a reply
                    // with status 404 or a null result reports false.
                    if (result?.meta != null && result.meta.status == 200) {
                        view?.onPasswordRecoveryResponse(true, error)
                    } else {
                        view?.onPasswordRecoveryResponse(false, error)
                    }
                }

            });
        }

    }
}
