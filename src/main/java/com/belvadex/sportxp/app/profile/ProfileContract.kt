/*
 * Pairs a profile view interface with a presenter that sends profile edits, avatar uploads,
 * sign-out and account deletion to SportApiClient. Each presenter method shows loading on the
 * attached view, starts the request, and in the callback hides loading before reporting the
 * outcome. Every view access is null-safe, so if no view is attached when a callback arrives, its
 * result is dropped. Profile and avatar calls replace CurrentUser.user with the returned user
 * before the view hears of it, so screens reading CurrentUser see the new data.
 */
package com.belvadex.sportxp.app.profile

import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.model.User
import com.belvadex.library.atlas.model.response.UserResponse
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.library.utils.CurrentUser
import com.belvadex.sportxp.network.SportApiClient

import java.io.File

import okhttp3.MultipartBody

import retrofit2.Response

class ProfileContract {
    /**
     * Callbacks the presenter invokes after each request; the methods taking an error receive the
     * Throwable passed to the API callback.
     */
    interface ProfileView : MvpView {
        fun showLoading(show: Boolean)
        fun onUserUpdated(user: User?, error: Throwable?)
        fun onUserAvatarUpdated(error: Throwable?)
        fun onSignout()
        fun onDeleteProfile(error: Throwable?)
    }

    /**
     * The view is read through the base presenter, so results only reach a view that is attached
     * at callback time.
     */
    class ProfilePresenter constructor(val service: SportApiClient) : MvpPresenter<ProfileView>() {

        fun updateProfile(firstName: String, lastName: String, birthday: String?, email: String,
                          agreeTerms: Boolean, agreeMarketing: Boolean, agreeMarketingThirdParty: Boolean,
                          agreeProfiling: Boolean, agreeProfilingThirdParty: Boolean, agreeNewsletter: Boolean) {

            view?.showLoading(true)
            service.updateProfile(firstName, lastName, birthday, email, "", agreeTerms, agreeMarketing,
                agreeMarketingThirdParty, agreeProfiling, agreeProfilingThirdParty, agreeNewsletter,
                object : AtlasRestApiClient.AtlasApiCallback<UserResponse>() {
                    override fun onResult(result: UserResponse?, error: Throwable?, response: Response<AtlasAPIResponse<UserResponse>>?) {
                        // Only a non-null result overwrites the cached user, so a failed call
                        // leaves CurrentUser unchanged while the view gets a null user and the
                        // error.
                        result?.let { CurrentUser.user = it.user }
                        view?.showLoading(false)
                        view?.onUserUpdated(result?.user, error)
                    }
                })
        }

        fun setAvatar(photoFile: File) {
            view?.showLoading(true)
            // The file is wrapped as a multipart part under the form field "picture" before
            // upload.
            val part: MultipartBody.Part = service.prepareFilePart("picture", photoFile)
            service.setAvatar(part, object : AtlasRestApiClient.AtlasApiCallback<UserResponse>() {
                override fun onResult(result: UserResponse?, error: Throwable?, response: Response<AtlasAPIResponse<UserResponse>>?) {
                    result?.let { CurrentUser.user = it.user }
                    view?.showLoading(false)
                    view?.onUserAvatarUpdated(error)
                }
            })
        }

        fun signout() {
            view?.showLoading(true)
            service.signout(object : AtlasRestApiClient.AtlasApiCallback<AtlasAPIResponse<Any>>() {
                // onSignout takes no arguments, so the view is notified the same way whether the
                // request succeeded or failed.
                override fun onResult(result: AtlasAPIResponse<Any>?, error: Throwable?, response: Response<AtlasAPIResponse<AtlasAPIResponse<Any>>>?) {
                    view?.showLoading(false)
                    view?.onSignout()
                }
            })
        }

        fun deleteProfile() {
            view?.showLoading(true)
            service.deleteProfile(object : AtlasRestApiClient.AtlasApiCallback<AtlasAPIResponse<Any>>() {
                override fun onResult(result: AtlasAPIResponse<Any>?, error: Throwable?, response: Response<AtlasAPIResponse<AtlasAPIResponse<Any>>>?) {
                    view?.showLoading(false)
                    // The error is forwarded so the view can tell a failed deletion from a
                    // completed one.
                    view?.onDeleteProfile(error)
                }
            })
        }
    }
}
