/*
 * Hosts the instant-win flow as a modal screen. showModal puts the contest into the launching
 * intent and opens the activity with a slide-in-from-top animation, and the activity then places
 * the home fragment in rootView. The home and question fragments call back through their listener
 * interfaces. Each navigation callback replaces the fragment in rootView and adds the step to the
 * back stack, so Back returns to the previous screen. Sending an answer closes the whole activity,
 * and finish pairs the exit with a slide-out-bottom animation.
 */
package com.belvadex.sportxp.app.instantwin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat

import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseActivity
import com.belvadex.sportxp.app.shared.WebViewFragment
import com.belvadex.sportxp.model.InstantWinContest
import com.belvadex.sportxp.model.InstantWinInit

import java.util.Locale

class InstantWinActivity : SXBaseActivity(),
        InstantWinHomeFragment.InstantWinHomeListener,
        InstantWinQuestionFragment.InstantWinQuestionListener {

    private val layoutId = R.layout.activity_instantwin

    /**
     * Read from the intent only on first access; if the extra is missing, the non-null cast
     * throws.
     */
    val instantWinContest: InstantWinContest by lazy {
        intent.getSerializableExtra(ARG_INSTANTWIN_CONTEST) as InstantWinContest
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing fragments, so adding the home
        // fragment again would stack a duplicate on top.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.rootView, InstantWinHomeFragment.newInstance(instantWinContest))
                    .commit()
        }
    }

    override fun goToHowItWorks(url: String?) {
        val locale = Locale.getDefault()
        // When the contest gives no URL, the page address is built from the device's default
        // language code.
        val instructionsUrl = url ?: "https://instantwin.example/pages/${locale.language}/instantwin.html"

        supportFragmentManager.beginTransaction()
                .replace(R.id.rootView, WebViewFragment.newInstance(instructionsUrl, getString(R.string.instantwin_home_how_works)))
                .addToBackStack(null)
                .commit()
    }

    override fun goToQuestions(instantWinInit: InstantWinInit) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.rootView, InstantWinQuestionFragment.newInstance(instantWinInit))
                .addToBackStack(null)
                .commit()
    }

    override fun goToRanking(instantWinContest: InstantWinContest) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.rootView, InstantWinRankingFragment.newInstance(instantWinContest))
                .addToBackStack(null)
                .commit()
    }

    override fun finish() {
        super.finish()
        // Every finish call runs this, including the one from onAnswerSent, so the screen slides
        // down while the screen beneath stays still.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom)
    }

    override fun onAnswerSent() {
        finish()
    }

    override fun getScreenName(): String? {
        return null
    }

    override fun getScreenDetails(): String? {
        return null
    }

    companion object {
        private const val ARG_INSTANTWIN_CONTEST = "contest"

        @JvmStatic
        fun showModal(context: Context, instantWinContest: InstantWinContest) {
            val intent = Intent(context, InstantWinActivity::class.java)
            intent.putExtra(ARG_INSTANTWIN_CONTEST, instantWinContest)
            context.startActivity(intent,
                    ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_top, R.anim.stay).toBundle())
        }
    }

}
