/*
 * Shows a survey campaign one question at a time in a RecyclerView, gathers the user's choices and
 * hands them to the presenter after the last question is confirmed. The campaign comes in through
 * the fragment arguments set by newInstance. onViewCreated wires up the list, the page indicator,
 * the close button and the confirm button. QuestionsAdapter holds the current question and a fresh
 * SurveyData for it; row 0 is always the question text and the other rows are answers whose layout
 * depends on answerType. Each confirm tap stores the adapter's SurveyData in surveyResponses under
 * the current index, then either loads the next question or sends everything.
 */
package com.belvadex.sportxp.app.survey

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.media.photos.PhotosCarouselActivity
import com.belvadex.sportxp.app.media.videos.VideoActivity
import com.belvadex.sportxp.app.survey.presenter.SurveyContract
import com.belvadex.sportxp.app.widget.SurveyPagerIndicator
import com.belvadex.sportxp.model.Gallery
import com.belvadex.sportxp.model.Media
import com.belvadex.sportxp.model.SurveyAnswer
import com.belvadex.sportxp.model.SurveyCampaign
import com.belvadex.sportxp.model.SurveyData
import com.belvadex.sportxp.model.SurveyQuestion
import com.belvadex.sportxp.model.SurveyResponses

import org.jetbrains.anko.bundleOf

class SurveyFragment : SXBaseMvpFragment<SurveyContract.SurveyView, SurveyContract.SurveyPresenter>(),
    SurveyContract.SurveyView {
    companion object {
        private const val EXTRA_SURVEY = "EXTRA_SURVEY"

        /**
         * Stores the campaign in the arguments Bundle, which Android keeps across fragment
         * recreation; surveyCampaign reads it back under the same key.
         */
        fun newInstance(campaign: SurveyCampaign) = SurveyFragment().apply {
            arguments = bundleOf(EXTRA_SURVEY to campaign)
        }
    }

    /**
     * Null when there are no arguments or the stored value is not a SurveyCampaign; most uses fall
     * back to a size of 0 or -1, but onSurveySent dereferences it with !!.
     */
    private val surveyCampaign:SurveyCampaign? by lazy {
        this.arguments?.getSerializable(EXTRA_SURVEY) as? SurveyCampaign
    }

    override fun showLoading(show: Boolean) {
        if(show){
            showLoadingDialog(this.resources.getString(R.string.survey_loading_text))
        }else{
            hideProgressDialog()
        }
    }

    /**
     * A null error means success, and the child container is swapped for CompletedFragment;
     * otherwise the message is toasted, but only while the fragment still has a context.
     */
    override fun onSurveySent(error: Throwable?) {
        if(error == null){
            childFragmentManager.beginTransaction().replace(R.id.fragment_container, CompletedFragment.newInstance(surveyCampaign!!)).commit()
        }else{
            context?.apply {
                Toast.makeText(this, error.localizedMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Collects one SurveyData per confirmed question; its campaign id is filled in at the end of
     * onViewCreated.
     */
    private val surveyResponses = SurveyResponses()

    override fun getScreenName(): String? {
        return null
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun createPresenter(): SurveyContract.SurveyPresenter {
        return SurveyContract.SurveyPresenter(SXApplication.sportClient)
    }

    private val questionsAdapter by lazy {
        QuestionsAdapter()
    }

    /**
     * Zero-based index of the question on screen, also used as the indicator page; once it reaches
     * the question count the answers are sent.
     */
    private var currentQuestion = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<RecyclerView>(R.id.surveyRecyclerView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = questionsAdapter
        }
        // One indicator page per question, or none when the campaign or its question list is
        // missing.
        getView()!!.findViewById<SurveyPagerIndicator>(R.id.surverPageIndicator).numberOfPages = surveyCampaign?.questions?.size ?: 0
        getView()!!.findViewById<SurveyPagerIndicator>(R.id.surverPageIndicator).currentPage = currentQuestion
        getView()!!.findViewById<ImageView>(R.id.surveyClose).setOnClickListener {
            activity?.finish()
        }
        getView()!!.findViewById<TextView>(R.id.surveyConfirmText).setOnClickListener {
            // -1 when there is no question list, so the store on the next line is skipped and the
            // following check sends straight away.
            val questionsSize = surveyCampaign?.questions?.size ?: -1
            // With 3 questions, taps at indices 0, 1 and 2 insert data at 0, 1 and 2; the third
            // tap then raises the index to 3, which is at least 3, so the answers are sent.
            if(currentQuestion < questionsSize)surveyResponses.data.add(currentQuestion, questionsAdapter.surveyData)
            currentQuestion += 1
            if(currentQuestion >= questionsSize){
                sendAnswers()
            }else{
                // Assigning question also replaces the adapter's SurveyData, so the next question
                // starts with no answers selected.
                questionsAdapter.question = surveyCampaign?.questions?.get(currentQuestion)
                getView()!!.findViewById<SurveyPagerIndicator>(R.id.surverPageIndicator).currentPage = currentQuestion
            }
        }
        // Shows the first question; get(0) assumes that a present question list holds at least one
        // entry.
        questionsAdapter.question = surveyCampaign?.questions?.get(currentQuestion)
        surveyResponses.campaign = surveyCampaign?._id
    }

    /**
     * Sends everything stored so far, including the campaign id set in onViewCreated.
     */
    private fun sendAnswers() {
    mvpPresenter.sendSurveyResponse(surveyResponses)
    }

    override fun getLayoutId(): Int {
        return  R.layout.fragment_survey
    }



    /**
     * Adapter that displays a single question; the fragment swaps questions by assigning question.
     */
    inner class QuestionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        /**
         * notifyDataSetChanged only schedules a rebind, so the SurveyData created on the next line
         * is already in place when rows are bound again.
         */
        var question: SurveyQuestion? = null
            set(value) {
                field = value
                notifyDataSetChanged()
                surveyData = SurveyData().apply {
                    this.question = value?._id
                }
            }

        /**
         * Only the question setter replaces this object; view holders change it through addAnswer,
         * and the fragment reads it when confirm is tapped.
         */
        var surveyData = SurveyData()
            private set

        /**
         * One question row plus the answer rows: an open question gets a single text row (2), and
         * a question with 4 answers gets 5 rows; no question gives no rows.
         */
        override fun getItemCount(): Int = if(question != null){
            when(question?.answerType){
                "open" -> 2
                else -> (question?.answers?.size ?: 0) + 1
            }
        }else{
            0
        }

        // The view type is the layout id to inflate
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The view type is used directly as the layout resource to inflate.
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            // The text layout, and any other id, falls through to OpenAnswerVH.
            return when(viewType){
                R.layout.view_item_surver_answer_multiple -> MultipleAnswerVH(view)
                R.layout.view_item_surver_answer_single -> SingleAnswerVH(view)
                R.layout.view_item_survey_question -> QuestionVH(view)
                else -> OpenAnswerVH(view)
            }
        }

        /**
         * Row 0 can be cast to QuestionVH because getItemViewType always gives the question layout
         * for position 0.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
           question?.apply {
               if(position == 0){
                       (holder as QuestionVH).bind(this)
               }else{
                   when(holder) {
                       is SingleAnswerVH -> {
                           // Row positions start after the question row, so row 3 shows
                           // answers[2]; it appears checked if its id is already in surveyData.
                           val answer = answers[position - 1]
                           holder.bind(answer, surveyData.answer.contains(answer._id))
                       }
                       is MultipleAnswerVH -> {
                           val answer = answers[position - 1]
                           holder.bind(answer, surveyData.answer.contains(answer._id))
                       }
                       is OpenAnswerVH -> {
                           // Open rows show the first stored answer, or nothing if none has been
                           // typed yet.
                           holder.bind(surveyData.answer.getOrNull(0))
                       }
                   }
               }
           }
        }

        /**
         * Any answerType other than "multiple" or "single", "open" included, gets the text layout.
         */
        override fun getItemViewType(position: Int): Int = if(position == 0){
            R.layout.view_item_survey_question
        }else{
            when(question?.answerType){
                "multiple" -> R.layout.view_item_surver_answer_multiple
                "single" -> R.layout.view_item_surver_answer_single
                else -> R.layout.view_item_surver_answer_text
            }
        }

        inner class SingleAnswerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val answerText = itemView.findViewById<TextView>(R.id.answerSingleText)
            private val answerRadio = itemView.findViewById<RadioButton>(R.id.answerSingleRadio)
            private val answerMediaImage = itemView.findViewById<ImageView>(R.id.answerSingleMediaImage)
            private val answerMediaTypeImage = itemView.findViewById<ImageView>(R.id.answerSingleMediaTypeImage)

            fun bind(answer: SurveyAnswer, checked: Boolean) {
                answerText.text = answer.text
                answerRadio.isChecked = checked
                // A recycled row still has the listener from its previous bind, and setting
                // isChecked above fires it; the isPressed check limits recording to real touches.
                answerRadio.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        if(buttonView?.isPressed == true) {
                            // Rebinding every row afterwards redraws every radio button from
                            // surveyData, so the rows on screen match what was recorded.
                            surveyData.addAnswer(answer._id, "single")
                            notifyDataSetChanged()
                        }
                    }
                })
                val media = answer.media
                // The thumbnail and type badge are shown only when the answer has media; the badge
                // is hidden again below for images, so it marks only non-image media.
                answerMediaImage.visibility = if(media == null) View.GONE else View.VISIBLE
                answerMediaTypeImage.visibility = if(answer.media == null) View.GONE else View.VISIBLE
                if(media != null){
                    Glide.with(this@SurveyFragment).load(media.url).placeholder(R.drawable.media_placeholder).into(answerMediaImage)
                    answerMediaTypeImage.visibility = if("image".equals(media.format, true)) View.GONE else View.VISIBLE
                }
                // Images open as a one-item gallery at index 0; any other format opens in
                // VideoActivity with the media label; with no media the click does nothing.
                answerMediaImage.setOnClickListener {
                    answer.media?.let { surveyMedia ->
                        if("image".equals(surveyMedia.format, true)) {
                            PhotosCarouselActivity.show(itemView.context, Gallery().apply {
                                children.add(Media().apply {
                                    this.format = "image"
                                    this.url = surveyMedia.url
                                })
                            }, 0)
                        }else{
                            VideoActivity.show(itemView.context, surveyMedia, surveyMedia.label)
                        }
                    }
                }
            }
        }

        /**
         * Same layout and media handling as SingleAnswerVH, but it records checkbox taps with the
         * "multiple" tag.
         */
        inner class MultipleAnswerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val answerText = itemView.findViewById<TextView>(R.id.answerMultipleText)
            private val answerCheck = itemView.findViewById<CheckBox>(R.id.answerMultipleCheck)
            private val answerMediaImage = itemView.findViewById<ImageView>(R.id.answerMultipleMediaImage)
            private val answerMediaTypeImage = itemView.findViewById<ImageView>(R.id.answerMultipleMediaTypeImage)

            fun bind(answer: SurveyAnswer, checked: Boolean) {
                answerText.text = answer.text
                answerCheck.isChecked = checked
                answerCheck.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // Guards against listener calls caused by isChecked on a recycled row, in
                        // the same way as the single-answer holder.
                        if(buttonView?.isPressed == true){
                            surveyData.addAnswer(answer._id, "multiple")
                            notifyDataSetChanged()
                        }
                    }
                })
                val media = answer.media
                // Same media visibility rules as the single-answer rows: badge only for media that
                // is not an image.
                answerMediaImage.visibility = if(media == null) View.GONE else View.VISIBLE
                answerMediaTypeImage.visibility = if(answer.media == null) View.GONE else View.VISIBLE
                if(media != null){
                    Glide.with(this@SurveyFragment).load(media.url).placeholder(R.drawable.media_placeholder).into(answerMediaImage)
                    answerMediaTypeImage.visibility = if("image".equals(media.format, true)) View.GONE else View.VISIBLE
                }
                // Same image and video routing as the single-answer rows.
                answerMediaImage.setOnClickListener {
                    answer.media?.let { surveyMedia ->
                        if("image".equals(surveyMedia.format, true)) {
                            PhotosCarouselActivity.show(itemView.context, Gallery().apply {
                                children.add(Media().apply {
                                    this.format = "image"
                                    this.url = surveyMedia.url
                                })
                            }, 0)
                        }else{
                            VideoActivity.show(itemView.context, surveyMedia, surveyMedia.label)
                        }
                    }
                }
            }
        }

        /**
         * The holder registers itself as the EditText's TextWatcher once, at creation, so a
         * recycled view keeps one watcher and never gains a second.
         */
        inner class OpenAnswerVH(itemView: View): RecyclerView.ViewHolder(itemView),TextWatcher {
            private val answerText: TextView

            init {
                val editText = itemView.findViewById<EditText>(R.id.answerOpenText)
                // answerText is the same EditText, so text set in bind also reaches this watcher.
                editText.addTextChangedListener(this)
                answerText = editText
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Called on every edit with the whole current text; because bind sets the text,
                // binding writes the shown text back into surveyData as well.
                surveyData.addAnswer(s.toString(), "open")
            }

            fun bind(text: String?) {
                answerText.text = text
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        }


        /**
         * Shows the question text and media, with the same badge and image or video routing as the
         * answer rows.
         */
        inner class QuestionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val questionText = itemView.findViewById<TextView>(R.id.surveyQuestionText)
            private val questionMediaImage = itemView.findViewById<ImageView>(R.id.surveyQuestionMediaImage)
        private val questionMediaTypeImage = itemView.findViewById<ImageView>(R.id.surveyQuestionMediaTypeImage)

            fun bind(question: SurveyQuestion) {
                questionText.text = question.text
                val media = question.media
                // Thumbnail and badge are shown only when the question has media, and the badge is
                // hidden again for images.
                questionMediaImage.visibility = if(media == null) View.GONE else View.VISIBLE
                questionMediaTypeImage.visibility = if(question.media == null) View.GONE else View.VISIBLE
                if(media != null){
                    Glide.with(this@SurveyFragment).load(media.url).placeholder(R.drawable.media_placeholder).into(questionMediaImage)
                    questionMediaTypeImage.visibility = if("image".equals(media.format, true)) View.GONE else View.VISIBLE
                }
                // Opens image media in a one-item gallery and any other format in VideoActivity;
                // does nothing without media.
                questionMediaImage.setOnClickListener {
                    question.media?.let { surveyMedia ->
                        if("image".equals(surveyMedia.format, true)) {
                            PhotosCarouselActivity.show(itemView.context, Gallery().apply {
                                children.add(Media().apply {
                                    this.format = "image"
                                    this.url = surveyMedia.url
                                })
                            }, 0)
                        }else{
                            VideoActivity.show(itemView.context, surveyMedia, surveyMedia.label)
                        }
                    }
                }
            }
        }
    }


}
