/*
 * Hosts the survey flow. It reads the campaign from the launching intent and, on first creation
 * only, puts a WelcomeFragment built from the campaign's id into the fragment container. show() is
 * the entry point that packs the campaign into that intent. The close icon ends the whole
 * activity.
 */
package com.belvadex.sportxp.app.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseActivity
import com.belvadex.sportxp.model.SurveyCampaign

class SurveyActivity : SXBaseActivity() {

    private val surveyCampaign by lazy { intent.extras?.getSerializable(EXTRA_SURVEY) as? SurveyCampaign }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // After recreation, the fragment manager restores the current fragment itself, and
        // replacing it again would restart the flow at the welcome screen.
        if (savedInstanceState == null)
            // If the extra is missing or is not a SurveyCampaign, the welcome fragment still
            // opens, with a blank id.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, WelcomeFragment.newInstance(surveyCampaign?._id ?: ""))
                    .commit()
        findViewById<ImageView>(R.id.surveyClose).setOnClickListener { finish() }

    }

    override fun getLayoutId() = R.layout.activity_survey

    override fun getScreenDetails(): String? = null

    override fun getScreenName(): String? = null

    companion object {
        private const val EXTRA_SURVEY = "EXTRA_SURVEY"

        /**
         * Writes the campaign under the same key that surveyCampaign reads back.
         */
        fun show(context: Context, survey: SurveyCampaign) {
            context.startActivity(Intent(context, SurveyActivity::class.java).apply {
                putExtra(EXTRA_SURVEY, survey)
            })
        }
    }

}
