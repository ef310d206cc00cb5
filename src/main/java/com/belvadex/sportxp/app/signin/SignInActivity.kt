/*
 * Runs the sign-in flow in one fragment container, starting with SignInFragment and pushing the
 * native sign-in or the completion step onto the back stack. The three fragments drive navigation
 * through their listener callbacks, and a completed sign-in stores the user in CurrentUser before
 * closing. The EXTRA_START_MAIN flag set by show decides whether closing also starts MainActivity
 * as a new task carrying this screen's extras. Skipping, by the button or by back on the first
 * fragment, records SIGNIN_SKIPPED through RunMeOnce before closing.
 */
package com.belvadex.sportxp.app.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import android.widget.Button

import com.belvadex.library.atlas.model.User
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.utils.RunMeOnce
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseActivity
import com.belvadex.sportxp.app.main.MainActivity
import com.belvadex.sportxp.app.signin.recoverypassword.RecoveryPasswordActivity
import com.belvadex.sportxp.app.signup.SignupActivity

class SignInActivity : SXBaseActivity(), SignInFragment.SignInFragmentListener, SignInNativeFragment.SignInNativeFragmentListener, SignInCompleteFragment.SignInCompleteFragmentListener {
    companion object {
        private const val EXTRA_START_MAIN = "EXTRA_START_MAIN"
        val SIGNIN_SKIPPED = "signin_skipped"

        /**
         * The caller's extras are copied first, so the startMain argument always overrides any
         * EXTRA_START_MAIN key they carry.
         */
        fun show(activity: Activity, extras: Bundle? = null, startMain: Boolean) {
            val intent = Intent(activity, SignInActivity::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            intent.putExtra(EXTRA_START_MAIN, startMain)

            val compat = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in_main, R.anim.fade_out_main).toBundle()
            activity.startActivity(intent, compat)
        }
    }

    override fun getLayoutId(): Int =
            R.layout.activity_signin

    override fun onGoToRecoveryPassword() {
        startActivity(Intent(this, RecoveryPasswordActivity::class.java))
    }

    /**
     * The user is stored even when null.
     */
    override fun onSignInCompleted(user: User?) {
        CurrentUser.setUser(user)
        closeActivity(intent.getBooleanExtra(EXTRA_START_MAIN, false))
    }

    /**
     * The token from the privacy step goes to the completion fragment, and being on the back stack
     * lets back return to the previous fragment.
     */
    override fun onAcceptPrivacy(facebookAccessToken: String) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SignInCompleteFragment.newInstance(facebookAccessToken))
                .addToBackStack(null)
                .commit()
    }

    override fun onGoToSignInNative() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SignInNativeFragment())
                .addToBackStack(null)
                .commit()
    }

    override fun onGoToSignUp() {
        val intent = Intent(this, SignupActivity::class.java)
        // Sign-up gets the same start-main flag, so it makes the same choice about opening
        // MainActivity when it ends.
        intent.putExtra(SignupActivity.EXTRA_START_MAIN, this.intent.getBooleanExtra(EXTRA_START_MAIN, false))
        startActivity(intent)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {

        setNavBarColor()

        // After recreation the FragmentManager restores the container itself, so the first
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, SignInFragment())
                    .commit()
        }
        // INVISIBLE keeps the button's layout space while the completion fragment is shown. This
        // runs only when the back stack changes, so the first fragment uses the visibility set in
        // the layout.
        supportFragmentManager.addOnBackStackChangedListener  {
            if (supportFragmentManager.findFragmentById(R.id.fragment_container) is SignInCompleteFragment) {
                findViewById<Button>(R.id.buttonSkip).visibility = View.INVISIBLE
            } else {
                findViewById<Button>(R.id.buttonSkip).visibility = View.VISIBLE
            }
        }

        findViewById<Button>(R.id.buttonSkip).setOnClickListener {
            onSkipClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // A sign-up opened from here with startMain = false only finishes itself; the user it
        // signed in closes this screen too.
        if (CurrentUser.getUser() != null) finish()
    }

    override fun onBackPressed() {
        // Back first returns from the native sign-in or completion screen to the first one; only
        // on that one does it record the skip and close the activity.
        val popsFragment = supportFragmentManager.backStackEntryCount > 0
        super.onBackPressed()
        if (!popsFragment) onSkipClick()
    }

    /**
     * The skip is recorded before closing, whether it comes from the button or from back on the
     * first fragment.
     */
    fun onSkipClick() {
        RunMeOnce.setRunned(this, SIGNIN_SKIPPED)
        closeActivity(intent.getBooleanExtra(EXTRA_START_MAIN, false))
    }

    fun closeActivity(startMain: Boolean) {
        if (startMain) {
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK with NEW_TASK removes every activity already in the task, so MainActivity
            // becomes its root.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            // The extras this screen was started with (a tapped push) go on to MainActivity.
            this.intent.extras?.let { intent.putExtras(it) }
            startActivity(intent)
        }
        // finish runs in both cases, so with startMain false the screen that opened sign-in comes
        // back.
        finish()
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun getScreenName(): String? {
        return null
    }
}
