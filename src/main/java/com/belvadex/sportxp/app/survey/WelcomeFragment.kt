/*
 * Shows the welcome screen for one survey campaign. On resume it asks WelcomePresenter to download
 * the campaign named by the survey id argument, and the presenter answers through
 * onSurveyDownload. A downloaded campaign is kept in surveyCampaign and rendered, and its
 * submission state picks both the Start button text and what the button does. Starting the survey
 * or viewing results swaps in SurveyFragment or ResultsFragment through the child fragment
 * manager. A download error shows a dialog whose button closes the activity.
 */
package com.belvadex.sportxp.app.survey

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.survey.presenter.WelcomeContract
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import com.belvadex.sportxp.model.SurveyCampaign
import org.jetbrains.anko.bundleOf

class WelcomeFragment : SXBaseMvpFragment<WelcomeContract.WelcomeView, WelcomeContract.WelcomePresenter>(), WelcomeContract.WelcomeView {

    // CONSTANTS
    private val DIALOG_ERROR = 10_000

    // STATE
    private val surveyId: String by lazy { arguments?.getString(EXTRA_SURVEY_ID, null) ?: "" }
    /**
     * Null until a download delivers a campaign; showSurveyCampaign sets it and startSurvey reads
     * it.
     */
    var surveyCampaign: SurveyCampaign? = null

    override fun createPresenter() = WelcomeContract.WelcomePresenter(SXApplication.sportClient)

    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment?, requestCode: Int, button: Int) {
        super.onAlertDialogButtonClick(dialogFragment, requestCode, button)

        when (requestCode) {
            // Any button on the error dialog closes the hosting activity; other request codes get
            // only the superclass handling above.
            DIALOG_ERROR -> activity?.finish()
        }
    }

    override fun getLayoutId() = R.layout.fragment_survey_welcome

    override fun getScreenName(): String? = javaClass.simpleName

    override fun getScreenDetails(): String? = null

    override fun onResume() {
        super.onResume()

        // Downloads only while no campaign is loaded, so resuming after a successful load keeps
        // the shown data instead of fetching again.
        if (surveyCampaign == null) {
            mvpPresenter.show(surveyId)
        }
    }

    /**
     * Error and campaign are checked separately, so a call that carries both shows the dialog and
     * still renders the campaign.
     */
    override fun onSurveyDownload(surveyCampaign: SurveyCampaign?, error: Throwable?) {
        if (error != null) {
            AlertDialogFragment.Builder()
                    .withTitle("")
                    .withMessage(getString(R.string.dialog_error_title_generic))
                    .withPositive(getString(android.R.string.ok))
                    .withRequestCode(DIALOG_ERROR)
                    .show(this)
        }

        if (surveyCampaign != null) {
            showSurveyCampaign(surveyCampaign)
        }
    }

    override fun showLoading(show: Boolean) {
        // The presenter makes one call with true before each download and one with false in its
        // callback.
        if (show) showLoadingDialog("")
        else hideProgressDialog()
    }

    private fun showSurveyCampaign(surveyCampaign: SurveyCampaign) {
        // Stored before rendering so that onResume skips further downloads and startSurvey has a
        // campaign to pass on.
        this.surveyCampaign = surveyCampaign

        // Hidden first so that it stays hidden unless the cannot-submit branch below turns it on.
        view!!.findViewById<TextView>(R.id.surveyWelcomeShowResults).visibility = View.GONE

        // Present campaign
        this.surveyCampaign?.let { sc ->
            view!!.findViewById<TextView>(R.id.surveyWelcomeTitle).text = sc.title
            view!!.findViewById<TextView>(R.id.surveyWelcomeMessage).text = sc.description

            Glide.with(this@WelcomeFragment)
                    .load(sc.bigCover)
                    .placeholder(R.drawable.survey_cover_placeholder)
                    .into(view!!.findViewById<ImageView>(R.id.surveyWelcomeImage))

            // Show different Start button text, depending on if user can submit or not
            if (sc.addOns.surveySubmission?.userCanSubmit == true) {
                view!!.findViewById<TextView>(R.id.surveyWelcomeStart).setText(R.string.survey_welcome_start)
            } else {
                // For example, a user who already submitted, on a campaign with showResults true,
                // sees the results link and the already-submitted label.
                view!!.findViewById<TextView>(R.id.surveyWelcomeShowResults).visibility =
                        if (sc.showResults) View.VISIBLE else View.GONE

                if (sc.addOns.surveySubmission?.userAlreadySubmitted == true) {
                    view!!.findViewById<TextView>(R.id.surveyWelcomeStart).setText(R.string.survey_welcome_already_submitted)
                } else {
                    view!!.findViewById<TextView>(R.id.surveyWelcomeStart).setText(R.string.survey_welcome_not_available)
                }
            }

            // Show results click listener.
            // Stop displaying this (welcome) fragment &
            // Show results (fragment)
            // Uses the child fragment manager, so fragment_container must exist inside this
            // fragment's own layout.
            view!!.findViewById<TextView>(R.id.surveyWelcomeShowResults).setOnClickListener {
                childFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, ResultsFragment.newInstance(sc))
                        .commit()
            }

            // Start button according to the state of the current survey
            view!!.findViewById<TextView>(R.id.surveyWelcomeStart).setOnClickListener {

                // Reads the campaign passed to showSurveyCampaign and applies the same
                // userCanSubmit test as the label, so the click action always matches the button
                // text.
                if (surveyCampaign.addOns.surveySubmission?.userCanSubmit == true) {
                    startSurvey()
                } else {
                    // User can't submit: close the screen
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Swaps the survey into the child container for the loaded campaign; it does nothing if no
     * campaign has been loaded yet.
     */
    fun startSurvey() {
        surveyCampaign?.let { sc ->
            childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, SurveyFragment.newInstance(sc))
                    .commit()
        }
    }

    companion object {

        private const val EXTRA_SURVEY_ID = "EXTRA_SURVEY_ID"

        /**
         * The survey id travels in the arguments bundle, and surveyId reads it from there.
         */
        fun newInstance(surveyId: String): WelcomeFragment {
            return WelcomeFragment().apply {
                arguments = bundleOf(EXTRA_SURVEY_ID to surveyId)
            }
        }
    }
}
