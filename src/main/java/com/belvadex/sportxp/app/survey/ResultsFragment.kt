/*
 * Shows a survey campaign's results as horizontally swiped pages, one per question that is not
 * open-answer, each with a pie chart and a legend of colored answer percentages. The campaign
 * reaches the fragment serialized in its arguments through newInstance. The filtered question list
 * is read lazily and then drives both the adapter's page count and each page's binding.
 * onViewCreated sets up the snapping list, sizes the page indicator from the adapter, and keeps
 * the indicator's active dot in step while scrolling. The file also adds a random-pick helper for
 * Int ranges.
 */
package com.belvadex.sportxp.app.survey

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.dafne.ui.SliderPageIndicator as PageIndicator
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.model.SurveyCampaign
import com.belvadex.sportxp.model.SurveyQuestion

import java.util.Random

import org.jetbrains.anko.bundleOf

class ResultsFragment : SXBaseMvpFragment<MvpView, MvpPresenter.EmptyPresenter>() {


    // Open-answer questions have no percentages to chart, so they are left out
    private val questions: List<SurveyQuestion>? by lazy {
        (arguments?.getSerializable(EXTRA_SURVEY) as? SurveyCampaign)?.questions?.filter {
            !it.answerType.equals("open", true)
        }
    }

    /**
     * Lazy, so the adapter exists before onViewCreated reads its itemCount to size the indicator.
     */
    private val resultsAdapter by lazy { ResultsAdapter() }

    override fun createPresenter() = MvpPresenter.EmptyPresenter()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.surveyResultsClose).setOnClickListener { activity?.finish() }

        view.findViewById<RecyclerView>(R.id.surveyResultsRecycler).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Snaps each fling to a whole page, so the list behaves like a pager.
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = resultsAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The active dot follows the first visible position, so while a swipe sits
                    // between two pages the left one stays marked.
                    view.findViewById<PageIndicator>(R.id.surveyResultsIndicator)
                            .setActiveDot((recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
                }
            })
        }
        // The dot count is taken once, which holds because the lazily built question list never
        // changes for this fragment.
        view.findViewById<PageIndicator>(R.id.surveyResultsIndicator).setDotCount(resultsAdapter.itemCount)
        view.findViewById<PageIndicator>(R.id.surveyResultsIndicator).setActiveDot(0)

    }

    override fun getLayoutId() = R.layout.fragment_survey_results

    override fun getScreenDetails(): String? = null

    override fun getScreenName(): String? = null

    inner class ResultsAdapter : RecyclerView.Adapter<ResultViewHolder>() {
        /**
         * A missing campaign or question list yields zero pages rather than a crash.
         */
        override fun getItemCount() = questions?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ResultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_result, parent, false))


        override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
            questions?.get(position)?.let { holder.bind(it) }
        }

    }

    inner class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val questionText: TextView = itemView.findViewById(R.id.resultQuestionText)

        private val pieChartView: PieChart = itemView.findViewById(R.id.resultPieGraphView)
        private val answersContainer: ViewGroup = itemView.findViewById(R.id.resultAnswersContainer)

        fun bind(question: SurveyQuestion) {
            questionText.text = question.text
            // Holders are recycled, so slices and legend rows from a previously bound question
            // must be cleared first, or they would pile up.
            pieChartView.removeSlices()
            answersContainer.removeAllViews()
            question.answers.forEachIndexed { index, answer ->
                // Falls back to red when no survey_answer_<index> color resource exists
                val currentColor = itemView.context.resources.getIdentifier("survey_answer_$index", "color", itemView.context.packageName).let {
                    if (it == 0) Color.RED else ContextCompat.getColor(itemView.context, it)
                }
                // An answer without a percentage is charted as a 0 slice.
                pieChartView.addSlice(PieChart.PieSlice(currentColor, answer.percentage ?: 0f))

                // The row is inflated against the container without attaching, so it gets the
                // container's layout params and is then added explicitly below.
                itemView.context.let { itemContext -> LayoutInflater.from(itemContext).inflate(R.layout.view_item_result_answer, answersContainer, false) }.let { viewResultAnswer ->
                    viewResultAnswer.findViewById<View>(R.id.resultAnswerColorView).setBackgroundColor(currentColor)
                    // For example, 33.333 becomes "33.3%". The decimal separator follows the
                    // default locale.
                    viewResultAnswer.findViewById<TextView>(R.id.resultAnswerPercentText).text = String.format("%.1f%%", answer.percentage ?: 0f)
                    viewResultAnswer.findViewById<TextView>(R.id.resultAnswerText).text = answer.text
                    answersContainer.addView(viewResultAnswer)
                }
            }


        }

    }

    companion object {
        private const val EXTRA_SURVEY = "EXTRA_SURVEY"

        /**
         * The only way the campaign reaches this fragment; without these arguments the results
         * list is empty.
         */
        public fun newInstance(surveyCampaign: SurveyCampaign) = ResultsFragment().apply {
            arguments = bundleOf(EXTRA_SURVEY to surveyCampaign)
        }
    }

}

// Random value between start and endInclusive, both included
fun ClosedRange<Int>.random(): Int {
    // nextInt(n) gives 0..n-1, so for 3..5 it draws from 0..2 and adds 3. If endInclusive is below
    // start, the bound is not positive and nextInt throws.
    return Random().nextInt(this.endInclusive + 1 - this.start) + this.start
}
