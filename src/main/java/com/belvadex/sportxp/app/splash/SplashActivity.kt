/*
 * Holds the splash screen until two independent events have both finished: a 2500ms timer started
 * in onViewCreated and a network call started in onResume. The network call loads the combo when
 * setup has already completed, and runs the client setup otherwise. Each event sets its own flag
 * and then calls showNextActivity. That method returns early until both flags are true, so
 * whichever event finishes second performs the navigation. Pending handler callbacks are removed
 * on back press and on destroy, so the timer cannot navigate after the user has left.
 */
package com.belvadex.sportxp.app.splash

import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import com.belvadex.library.app.base.BaseActivity
import com.belvadex.library.atlas.AtlasRestApiClient
import com.belvadex.library.atlas.response.AtlasAPIResponse
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.utils.RunMeOnce
import com.belvadex.library.utils.SetupUtil
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.main.MainActivity
import com.belvadex.sportxp.app.onboarding.OnBoardingActivity
import com.belvadex.sportxp.app.signin.SignInActivity
import com.belvadex.sportxp.model.Combo
import retrofit2.Response

/**
 * SplashActivity waits 2500ms at app startup and runs the client setup (or loads the combo)
 * before opening the next screen.
 */
class SplashActivity : BaseActivity() {

    /**
     * Set by either network callback, whether the call succeeded or failed, so a failed request
     * never blocks navigation.
     */
    var setupCompleted = false
    /**
     * Set only by the delayed runnable posted in onViewCreated.
     */
    var waitCompleted = false
    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Keeping it in a
     * field lets the pending timer be cancelled later.
     */
    val handler = Handler()

    override fun getScreenName(): String? {
        return null
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun getLayoutId(): Int
        = R.layout.activity_splash_screen

    override fun onViewCreated(savedInstanceState: Bundle?) {
        setNavBarColor()

        // For example, if the call returns after 800ms, its callback returns early and this
        // runnable navigates at 2500ms. If the call takes 4000ms, the callback navigates instead.
        handler.postDelayed({
            waitCompleted = true
            showNextActivity()
        }, 2500L)
    }

    override fun onResume() {
        super.onResume()
        if (SetupUtil.isSetupComplete()) {
            // The combo result and error are ignored here, because only completion of the call
            // matters for navigation.
            SXApplication.sportClient.combo(object : AtlasRestApiClient.AtlasApiCallback<Combo>() {
                override fun onResult(result: Combo?, error: Throwable?, response: Response<AtlasAPIResponse<Combo>>?) {
                    setupCompleted = true
                    showNextActivity()
                }
            })
        } else {
            SXApplication.sportClient.setup(object : AtlasRestApiClient.AtlasApiCallback<Any>() {
                override fun onResult(result: Any?, error: Throwable?, response: Response<AtlasAPIResponse<Any>>?) {
                    setupCompleted = true
                    // The setup is only marked complete on success. Otherwise it runs again on the
                    // next launch, and navigation goes on after the toast.
                    if (error == null) {
                        SetupUtil.setSetupCompleted(true)
                        showNextActivity()
                    } else {
                        Toast.makeText(this@SplashActivity, error.localizedMessage, Toast.LENGTH_SHORT).show()
                        showNextActivity()
                    }
                }
            })
        }

    }

    override fun onBackPressed() {
        // Drops the pending timer so that navigation cannot start after back has closed the
        // splash.
        handler.removeCallbacksAndMessages(null)
        super.onBackPressed()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Called from both the timer and the network callbacks. Only the later of the two passes the
     * guard.
     */
    fun showNextActivity() {

        if (!(setupCompleted && waitCompleted)) {
            return
        }
        when {
            // Unfinished onboarding takes precedence over sign-in state. The intent extras are
            // forwarded to every destination.
            !RunMeOnce.isRunned(this, OnBoardingActivity.ONBOARDING_COMPLETED) -> OnBoardingActivity.show(this, intent.extras)
            // With no current user, sign-in is shown unless the skip flag has already been
            // recorded, in which case the main screen opens.
            CurrentUser.getUser() == null -> if (!RunMeOnce.isRunned(this, SignInActivity.SIGNIN_SKIPPED)) {
                SignInActivity.show(this, intent.extras, true)
            } else {
                MainActivity.show(this, intent.extras)
            }
            else -> MainActivity.show(this, intent.extras)
        }

    }
}
