/*
 * Shows one instant-win question with up to four answer rows, sends the chosen answer through the
 * presenter and hands control back to the host through InstantWinQuestionListener. The
 * InstantWinInit comes from the arguments bundle that newInstance writes. startTime is set on the
 * first onStart and kept across recreation, so the elapsed time is measured from when the question
 * first appeared. A click on an answer selects it, disables all rows and sends it at once. The
 * presenter replies through onReplySent, whose result dialog button calls onAnswerSent, and any
 * later onStart calls onAnswerSent as well.
 */
package com.belvadex.sportxp.app.instantwin

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import butterknife.OnClick

import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import com.belvadex.sportxp.model.InstantWinInit
import com.belvadex.sportxp.model.InstantWinRecord
import com.belvadex.sportxp.model.InstantWinSendAnswer

class InstantWinQuestionFragment : SXBaseMvpFragment<InstantWinQuestionContract.InstantWinQuestionView, InstantWinQuestionContract.InstantWinQuestionPresenter>(), InstantWinQuestionContract.InstantWinQuestionView {

    /**
     * Set in onAttach only when the host context implements the interface and cleared in onDetach,
     * so the safe calls below do nothing while detached.
     */
    var listener: InstantWinQuestionListener? = null

    /**
     * Read on first access; the !! and the cast throw if the fragment was not built with
     * newInstance.
     */
    val instantWinInit: InstantWinInit by lazy {
        arguments!!.getSerializable(ARG_INSTANTWIN_INIT) as InstantWinInit
    }
    /**
     * Zero means the question has not been shown yet; the value is saved under the "time" key and
     * subtracted from the send time to give the elapsed milliseconds.
     */
    var startTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_instantwin_question
    }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun createPresenter(): InstantWinQuestionContract.InstantWinQuestionPresenter {
        return InstantWinQuestionContract.InstantWinQuestionPresenter(SXApplication.sportClient)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is InstantWinQuestionListener) {
            listener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restored before onStart runs, so a recreated fragment sees a nonzero value and leaves
        // the question.
        savedInstanceState?.let {
            startTime = it.getLong("time", 0L)
        }
        resetAnswers()
        view.findViewById<TextView>(R.id.instantWinQuestionText).text = instantWinInit.question.text
        // All four rows are hidden first, then each is shown only if answers has an entry at that
        // index; for example three answers show rows 1 to 3 and keep row 4 gone, and entries past
        // the fourth are never shown.
        view.findViewById<TextView>(R.id.instantWinAnswer1Text).visibility = View.GONE
        view.findViewById<TextView>(R.id.instantWinAnswer2Text).visibility = View.GONE
        view.findViewById<TextView>(R.id.instantWinAnswer3Text).visibility = View.GONE
        view.findViewById<TextView>(R.id.instantWinAnswer4Text).visibility = View.GONE
        if (instantWinInit.question.answers.size > 0) {
            view.findViewById<TextView>(R.id.instantWinAnswer1Text).text = instantWinInit.question.answers[0].text
            view.findViewById<TextView>(R.id.instantWinAnswer1Text).visibility = View.VISIBLE
        }
        if (instantWinInit.question.answers.size > 1) {
            view.findViewById<TextView>(R.id.instantWinAnswer2Text).text = instantWinInit.question.answers[1].text
            view.findViewById<TextView>(R.id.instantWinAnswer2Text).visibility = View.VISIBLE
        }
        if (instantWinInit.question.answers.size > 2) {
            view.findViewById<TextView>(R.id.instantWinAnswer3Text).text = instantWinInit.question.answers[2].text
            view.findViewById<TextView>(R.id.instantWinAnswer3Text).visibility = View.VISIBLE
        }
        if (instantWinInit.question.answers.size > 3) {
            view.findViewById<TextView>(R.id.instantWinAnswer4Text).text = instantWinInit.question.answers[3].text
            view.findViewById<TextView>(R.id.instantWinAnswer4Text).visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // The first start stamps the moment the question appears.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        } else {
            // The question was already shown before: leave it instead of answering again
            listener?.onAnswerSent()
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("time", startTime)
        super.onSaveInstanceState(outState)
    }

    override fun showLoading(show: Boolean) {
    }

    /**
     * An error only shows a toast, so the listener is not called and the question stays open; a
     * null record with a null error does nothing.
     */
    override fun onReplySent(instantWinRecord: InstantWinRecord?, error: Throwable?) {
        if (error != null) {
            Toast.makeText(context, error.localizedMessage, Toast.LENGTH_SHORT).show()
        } else if (instantWinRecord != null) {
            // Empty title; the dialog's button leads to onAlertDialogButtonClick, which ends the
            // question.
            showDialog("", getString(if (instantWinRecord.correctAnswer) {
                R.string.instantwin_answer_correct
            } else {
                R.string.instantwin_answer_wrong
            }))
        }
    }

    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment?, requestCode: Int, button: Int) {
        super.onAlertDialogButtonClick(dialogFragment, requestCode, button)
        listener?.onAnswerSent()
    }

    @OnClick(R.id.instantWinAnswer1Text, R.id.instantWinAnswer2Text, R.id.instantWinAnswer3Text, R.id.instantWinAnswer4Text)
    fun onAnswerClick(view: View) {
        // Clearing first leaves only the clicked row selected, which onAnswerConfirmClick reads;
        // disabling every row blocks a second answer.
        resetAnswers()
        view.isSelected = true
        requireView().findViewById<TextView>(R.id.instantWinAnswer1Text).isEnabled = false
        requireView().findViewById<TextView>(R.id.instantWinAnswer2Text).isEnabled = false
        requireView().findViewById<TextView>(R.id.instantWinAnswer3Text).isEnabled = false
        requireView().findViewById<TextView>(R.id.instantWinAnswer4Text).isEnabled = false
        onAnswerConfirmClick()
    }

    @OnClick(R.id.instantWinNoAnswerText)
    fun onCloseClick() {
        // Ends the question without sending an answer.
        listener?.onAnswerSent()
    }

    private fun resetAnswers() {
        requireView().findViewById<TextView>(R.id.instantWinAnswer1Text).isSelected = false
        requireView().findViewById<TextView>(R.id.instantWinAnswer2Text).isSelected = false
        requireView().findViewById<TextView>(R.id.instantWinAnswer3Text).isSelected = false
        requireView().findViewById<TextView>(R.id.instantWinAnswer4Text).isSelected = false
    }

    private fun onAnswerConfirmClick() {
        // Index of the selected answer, the first one when no other is selected
        val answerIndex = when {
            requireView().findViewById<TextView>(R.id.instantWinAnswer2Text).isSelected -> 1
            requireView().findViewById<TextView>(R.id.instantWinAnswer3Text).isSelected -> 2
            requireView().findViewById<TextView>(R.id.instantWinAnswer4Text).isSelected -> 3
            else -> 0
        }
        // For example startTime 10000 and a click at 14500 send 4500 ms. Hidden rows take no
        // clicks, so answerIndex always points to an existing answer; the !! throws if that answer
        // has no id.
        mvpPresenter.sendAnswer(InstantWinSendAnswer(instantWinInit.contest._id, instantWinInit.slot._id, instantWinInit.question._id,
                instantWinInit.question.answers[answerIndex]._id!!, System.currentTimeMillis() - startTime))
    }

    /**
     * Implemented by the host context; called when the question ends, whether it was answered,
     * skipped or started again.
     */
    interface InstantWinQuestionListener {
        fun onAnswerSent()
    }

    companion object {
        private const val ARG_INSTANTWIN_INIT = "init"

        @JvmStatic
        fun newInstance(instantWinInit: InstantWinInit): InstantWinQuestionFragment {
            val instantWinQuestionFragment = InstantWinQuestionFragment()
            val args = Bundle()
            args.putSerializable(ARG_INSTANTWIN_INIT, instantWinInit)
            instantWinQuestionFragment.arguments = args
            return instantWinQuestionFragment
        }
    }
}
