/*
 * Shows the last onboarding page, which has two actions: skip and enable push. Both actions end
 * onboarding by opening the sign-in screen and finishing the host activity. Enabling push also
 * asks the presenter to register the current Firebase token.
 */
package com.belvadex.sportxp.app.onboarding

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.firebase.iid.FirebaseInstanceId
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.signin.SignInActivity

class OnBoardPageThree : SXBaseMvpFragment<OnBoardingContract.OnBoardingView, OnBoardingContract.OnBoardingPresenter>(), OnBoardingContract.OnBoardingView {

    override fun createPresenter() = OnBoardingContract.OnBoardingPresenter(SXApplication.sportClient)

    override fun getLayoutId() = R.layout.onboarding_page_3

    override fun getScreenName(): String? = null
    override fun getScreenDetails(): String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.onBoardingSkipPushText)?.setOnClickListener {
            close()
        }
        view.findViewById<TextView>(R.id.onBoardingEnablePushText)?.setOnClickListener {
            // The token is null when Firebase has not produced one yet, so no push request is
            // sent, but the page still closes below.
            FirebaseInstanceId.getInstance().token?.let {
                mvpPresenter.setPush(true, it)
            }
            close()
        }
    }

    private fun close() {
        // Once the fragment is detached, activity is null and neither the sign-in screen nor the
        // finish runs.
        activity?.let {
            SignInActivity.show(it, null, true)
            it.finish()
        }
    }
}
