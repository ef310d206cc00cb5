/*
 * Lets the user write and send a message to one live audience session through an AskPresenter. On
 * resume it asks the presenter for the session until one is held. onLiveAudienceSessionLoaded
 * stores the result, shows any error, and applies the session's length limit and title to the
 * views. Typing refreshes a used/max counter whose colour warns near the limit. The send button
 * posts the text with the loaded session's id. The sent dialog and the error dialog both finish
 * the host activity when a button is clicked.
 */
package com.belvadex.sportxp.app.ask

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.ask.presenter.AskContract.AskPresenter
import com.belvadex.sportxp.app.ask.presenter.AskContract.AskView
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import com.belvadex.sportxp.model.LiveAudiencePost
import com.belvadex.sportxp.model.LiveAudienceSession
import org.jetbrains.anko.bundleOf

class SessionFragment : SXBaseMvpFragment<AskView, AskPresenter>(), AskView {
    private var liveAudienceSession: LiveAudienceSession? = null
    private val DIALOG_ASK_SESSION_ERROR = 1000
    private val DIALOG_ASK_SESSION_OK = 1001
    /**
     * This argument id is used only to request the session; posting uses the id of the loaded
     * session instead.
     */
    private val sessionId by lazy { arguments?.getString(EXTRA_SESSION_ID, "") ?: "" }

    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment?, requestCode: Int, button: Int) {
        super.onAlertDialogButtonClick(dialogFragment, requestCode, button)
        when(requestCode) {
            // The sent dialog and the error dialogs close the host activity.
            DIALOG_ASK_SESSION_OK, DIALOG_ASK_SESSION_ERROR -> activity?.finish()
        }
    }

    override fun getScreenName(): String?
        = javaClass.simpleName

    override fun getScreenDetails(): String?
            = null

    override fun createPresenter(): AskPresenter
        = AskPresenter(SXApplication.sportClient)

    override fun getLayoutId(): Int
        = R.layout.fragment_ask_session

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.askSessionSendText).setOnClickListener { sendMessage() }
        view.findViewById<AppCompatEditText>(R.id.askSessionMessageText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { updateCounter() }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { updateCounter() }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    override fun onResume() {
        super.onResume()
        // Requests again on every resume while no session is held, for example after a load that
        // returned null.
        if (liveAudienceSession == null)
            mvpPresenter.liveAudienceSession(sessionId)
    }

    override fun showLoading(show: Boolean) {
        if (show) showLoadingDialog("") else hideProgressDialog()
    }

    override fun onLiveAudienceSessionLoaded(liveAudienceSession: LiveAudienceSession?, error: Throwable?) {
        // Stored even when null, so after a failed load the filter and counter fall back to the
        // default limit.
        this.liveAudienceSession = liveAudienceSession

        error?.let {
            AlertDialogFragment.Builder()
                    .withTitle("")
                    .withMessage(it.localizedMessage)
                    .withPositive(getString(android.R.string.ok))
                    .withRequestCode(DIALOG_ASK_SESSION_ERROR)
                    .show(this)
        }

        // Runs after an error too, using the default maximum length and a null title.
        showSession()
    }

    override fun onMessageSent(error: Throwable?) {
        if (error != null) {
            AlertDialogFragment.Builder()
                    .withTitle("")
                    .withMessage(error.localizedMessage)
                    .withPositive(getString(android.R.string.ok))
                    .withRequestCode(DIALOG_ASK_SESSION_ERROR)
                    .show(this)
        } else {
            AlertDialogFragment.Builder()
                    .withTitle("")
                    .withMessage(getString(R.string.dialog_ask_message_sent))
                    .withPositive(getString(android.R.string.ok))
                    .withRequestCode(DIALOG_ASK_SESSION_OK)
                    .show(this)
        }
    }

    private fun updateCounter() {
        // The text watcher can fire while the fragment is detached; without a context, the colour
        // lookup below would fail.
        context ?: return

        val counterMaxLength = liveAudienceSession?.messageMaxLength ?: LiveAudienceSession.MAX_LENGHT_MESSAGE
        // Clamped so the counter never reads above the limit: with limit 200 and 250 characters,
        // it shows 200/200.
        val contentLength = view!!.findViewById<AppCompatEditText>(R.id.askSessionMessageText).length().coerceIn(0, counterMaxLength)
        val countDiff = counterMaxLength - contentLength
        // With limit 200, 200 characters leaves 0 and shows red, 175 leaves 25 and shows orange,
        // and 100 leaves 100 and shows the normal title colour.
        when {
            countDiff <= 0 -> view!!.findViewById<TextView>(R.id.askSessionMessageCountText).setTextColor(Color.RED)
            countDiff <= 30 -> view!!.findViewById<TextView>(R.id.askSessionMessageCountText).setTextColor(Color.rgb(227, 118, 34))
            else -> view!!.findViewById<TextView>(R.id.askSessionMessageCountText).setTextColor(ContextCompat.getColor(context!!, R.color.ask_session_title_text))
        }

        view!!.findViewById<TextView>(R.id.askSessionMessageCountText).text = "${contentLength}/${counterMaxLength}"
    }

    private fun showSession() {
        // The length filter stops typing past the session's limit, and uses the default when no
        // session was loaded.
        view!!.findViewById<AppCompatEditText>(R.id.askSessionMessageText).filters = arrayOf(InputFilter.LengthFilter(liveAudienceSession?.messageMaxLength ?: LiveAudienceSession.MAX_LENGHT_MESSAGE))
        view!!.findViewById<TextView>(R.id.askSessionTitleText).text = liveAudienceSession?.title
        updateCounter()
    }

    private fun sendMessage() {
        // Blank or whitespace-only text is refused with a prompt before any request is made.
        if (view!!.findViewById<AppCompatEditText>(R.id.askSessionMessageText).text.isNullOrBlank()) {
            AlertDialogFragment.Builder()
                    .withTitle("")
                    .withMessage(getString(R.string.dialog_ask_required_text))
                    .withPositive(getString(android.R.string.ok))
                    .show(this)
            return
        }

        // The id is empty when no session was loaded; the post is still sent.
        val sessionId = liveAudienceSession?._id ?: ""
        val message = view!!.findViewById<AppCompatEditText>(R.id.askSessionMessageText).text.toString()

        mvpPresenter.liveAudiencePost(LiveAudiencePost(sessionId, message))
    }

    companion object {
        private const val EXTRA_SESSION_ID = "EXTRA_SESSION_ID"
        /**
         * The id travels in the arguments bundle, so it is still there after the fragment is
         * recreated.
         */
        fun newInstance(sessionId: String) = SessionFragment().apply {
            arguments = bundleOf(EXTRA_SESSION_ID to sessionId)
        }
    }
}
