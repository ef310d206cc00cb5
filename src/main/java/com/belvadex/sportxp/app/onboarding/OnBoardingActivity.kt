/*
 * Hosts the three onboarding pages in a swipeable pager with a dot indicator that follows the
 * selected page. Each page fragment is built once as a field, and the adapter hands back those
 * same instances. The activity starts in a fresh task with back navigation turned off, so
 * onboarding is left only through the pages' own actions.
 */
package com.belvadex.sportxp.app.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager

import com.belvadex.library.utils.RunMeOnce
import com.belvadex.dafne.ui.SliderPageIndicator as PageIndicator
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseActivity

import kotlinx.android.synthetic.main.activity_onboarding.*

class OnBoardingActivity : SXBaseActivity() {

    lateinit var pagerAdapter: ScreenSlidePagerAdapter
    val onBoardingPageOne = OnBoardPageOne()
    val onBoardingPageTwo = OnBoardPageTwo()
    val onBoardingPageThree = OnBoardPageThree()

    override fun getScreenName() = javaClass.simpleName
    override fun getScreenDetails(): String? = null

    override fun getLayoutId() = R.layout.activity_onboarding

    companion object {

        val ONBOARDING_COMPLETED = "onboarding_completed"

        fun show(activity: Activity, extras: Bundle?) {
            val intent = Intent(activity, OnBoardingActivity::class.java).apply {
                // Clearing the task leaves onboarding as the only activity, with no earlier screen
                // beneath it to return to.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            extras?.let { intent.putExtras(it) }
            activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.fade_in_main, R.anim.fade_out_main).toBundle())
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // This runs on every creation of the screen, before any page is shown, not when the last
        // page is left.
        RunMeOnce.setRunned(this, ONBOARDING_COMPLETED)
        // Window.setNavigationBarColor exists only from API 21, which is why the version check is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }
        pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        viewPager.adapter = pagerAdapter
        // A limit of two would already keep all three pages alive, so with three every page stays
        // attached while swiping.
        viewPager.offscreenPageLimit = 3
        pageIndicator.setActiveDot(0)
        pageIndicator.setDotCount(pagerAdapter.count)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the active dot in step with swiping; for example, reaching the third page
            // gives position 2 and lights the third dot.
            override fun onPageSelected(position: Int) {
                pageIndicator.setActiveDot(position)
            }
        })
    }

    override fun onBackPressed() {
        // Back navigation is disabled during onboarding
    }

    inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Returns the stored field instances instead of creating new fragments, and any position
         * outside 0 to 2 falls back to page one.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> onBoardingPageOne
            1 -> onBoardingPageTwo
            2 -> onBoardingPageThree
            else -> onBoardingPageOne
        }

        /**
         * This count must match the branches above, and it also sets the indicator's dot count.
         */
        override fun getCount() = 3
    }
}
