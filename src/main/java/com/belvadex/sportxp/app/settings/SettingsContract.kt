/*
 * Links a settings view to a presenter that sends the chosen push-notification state and a
 * registration id to the sport API. The presenter then reports the resulting on/off state back to
 * the view through onNotificationsChanged.
 */
package com.belvadex.sportxp.app.settings

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.model.PushResponse
import com.belvadex.sportxp.network.SportApiClient
import retrofit2.Response

class SettingsContract {

    interface SettingsView : MvpView {

        fun onNotificationsChanged(active: Boolean)
    }

    class SettingsPresenter(val service: SportApiClient) : MvpPresenter<SettingsContract.SettingsView>() {

        fun setPush(isPushActive: Boolean, firebaseRegId: String) {
            service.setPush(isPushActive, firebaseRegId, object : AtlasRestApiClient.AtlasApiCallback<PushResponse>() {

                override fun onResult(result: PushResponse?, error: Throwable?, response: Response<AtlasAPIResponse<PushResponse>>?) {
                    // A null result (for example after an error) reports the opposite of the
                    // requested state. So requesting true with a failed call reports false, which
                    // reverts the switch. The view is skipped if it is no longer attached.
                    view?.onNotificationsChanged(result?.pushActive ?: !isPushActive)
                }
            })
        }

    }
}
