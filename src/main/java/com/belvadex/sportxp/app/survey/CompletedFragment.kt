/*
 * Shows the end screen for a survey campaign, which is passed in through newInstance arguments.
 * The close button finishes the host activity. The show-results text is visible only when the
 * campaign's showResults is true, and tapping it swaps a ResultsFragment into fragment_container
 * using this fragment's child fragment manager.
 */
package com.belvadex.sportxp.app.survey

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.model.SurveyCampaign
import org.jetbrains.anko.bundleOf

/**
 * This fragment is shown when a survey campaign is completed and can open its results
 */
class CompletedFragment : SXBaseMvpFragment<MvpView, MvpPresenter.EmptyPresenter>() {
    override fun getScreenName(): String?
        = null
    override fun getScreenDetails(): String?
        = null
    /**
     * Read lazily from the arguments. It is null when the key is missing or holds another type.
     */
    private val surveyCampaign: SurveyCampaign? by lazy {
        arguments?.getSerializable(EXTRA_SURVEY) as? SurveyCampaign
    }

    override fun getLayoutId() = R.layout.fragment_survey_completed


    override fun createPresenter() = MvpPresenter.EmptyPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.surveyCompletedCloseText).setOnClickListener { _ -> activity?.finish() }
        // A null campaign, or a showResults that is null or false, hides the results entry.
        requireView().findViewById<TextView>(R.id.surveyCompletedShowResultText).visibility = if (surveyCampaign?.showResults == true) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.surveyCompletedShowResultText).setOnClickListener {
            // Because the child fragment manager is used, fragment_container is resolved inside
            // this fragment's own view.
            childFragmentManager.beginTransaction().replace(R.id.fragment_container, ResultsFragment.newInstance(surveyCampaign!!)).commit()
        }
    }

    companion object {

        private const val EXTRA_SURVEY = "EXTRA_SURVEY"


        fun newInstance(surveyCampaign: SurveyCampaign): CompletedFragment {
            return CompletedFragment().apply {
                // Stored as a Serializable under EXTRA_SURVEY, which is the key that
                // surveyCampaign reads back.
                this.arguments = bundleOf(
                        EXTRA_SURVEY to surveyCampaign)
            }
        }

    }


}
