/*
 * Shows the contest's home screen and sends the user onward through the hosting activity. The
 * contest passed in the arguments supplies only the id. Every onResume asks the presenter for the
 * latest contest, and onContestCompleted fills the texts, cover image and buttons from that
 * answer. Pressing play asks the presenter to start a run, and a successful onInitCompleted hands
 * the result to the listener to open the questions. The how-it-works and ranking buttons call the
 * listener directly.
 */
package com.belvadex.sportxp.app.instantwin

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.widget.LoaderView
import com.belvadex.sportxp.model.InstantWinContest
import com.belvadex.sportxp.model.InstantWinInit

class InstantWinHomeFragment : SXBaseMvpFragment<InstantWinHomeContract.InstantWinHomeView,
        InstantWinHomeContract.InstantWinHomePresenter>(),
        InstantWinHomeContract.InstantWinHomeView {

    override fun createPresenter(): InstantWinHomeContract.InstantWinHomePresenter {
        return InstantWinHomeContract.InstantWinHomePresenter(SXApplication.sportClient)
    }

    val instantWinContestInitial: InstantWinContest by lazy {
        arguments!!.getSerializable(ARG_CONTEST) as InstantWinContest
    }

    /**
     * Latest contest from the server. Each refresh replaces it, possibly with null.
     */
    private var instantWinContest: InstantWinContest? = null

    private var listener: InstantWinHomeFragment.InstantWinHomeListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_instantwin_home
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Stays null when the host does not implement the listener; in that case every navigation
        // action does nothing.
        if (context is InstantWinHomeListener) {
            listener = context
        }
    }

    override fun onDetach() {
        // Cleared before detaching so the fragment keeps no reference to its former host.
        listener = null
        super.onDetach()
    }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            view!!.findViewById<LoaderView>(R.id.loaderView).show()
        } else {
            view!!.findViewById<LoaderView>(R.id.loaderView).hide()
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the id from the arguments, not the refreshed contest, so every resume reloads the
        // same contest.
        mvpPresenter.contests(instantWinContestInitial._id)
    }

    override fun onContestCompleted(instantWinContest: InstantWinContest?, error: Throwable?) {
        this.instantWinContest = instantWinContest
        instantWinContest?.let {
            // Each server field falls back to a bundled string when null; for example, a contest
            // with no header shows the default home title.
            view!!.findViewById<TextView>(R.id.instantWinTitleText).text = it.header
                    ?: getString(R.string.instantwin_home_title)
            view!!.findViewById<TextView>(R.id.instantWinMessageText).text = it.description
                    ?: getString(R.string.instantwin_home_message)
            view!!.findViewById<TextView>(R.id.instantWinFooterText).text = it.footer
                    ?: getString(R.string.instantwin_home_footer)

            Glide.with(this)
                    .load(it.coverImage)
                    .placeholder(R.drawable.instantwin_home_header)
                    .error(R.drawable.instantwin_home_header)
                    .into(view!!.findViewById<ImageView>(R.id.instantWinHomeHeaderImage))

            view!!.findViewById<TextView>(R.id.instantWinPlayButton).isEnabled = true
        }

        // An error disables play so no run can start, and it shows the message in a dialog. A
        // response with neither a contest nor an error leaves the texts and the button state
        // unchanged.
        error?.let {
            view!!.findViewById<TextView>(R.id.instantWinPlayButton).isEnabled = false
            showDialog(content = it.localizedMessage)
        }

        // The click listeners are set again on every result, replacing the earlier ones, so they
        // capture the contest passed to this call.
        view!!.findViewById<TextView>(R.id.instantWinPlayButton).setOnClickListener {
            mvpPresenter.init(instantWinContest?._id ?: "")
        }

        view!!.findViewById<TextView>(R.id.instantWinHowWorksButton).setOnClickListener {
            listener?.goToHowItWorks(instantWinContest?.instructionsUrl)
        }

        view!!.findViewById<ImageView>(R.id.toolbar_instantwin_ranking).setOnClickListener {
            instantWinContest?.let {
                listener?.goToRanking(it)
            }
        }
    }

    override fun onInitCompleted(instantWinInit: InstantWinInit?, error: Throwable?) {
        instantWinInit?.let {
            // Navigation happens only when the server returns an init result; an error shows a
            // dialog and the user stays on the home screen.
            listener?.goToQuestions(it)
        }

        error?.let {
            showDialog(content = it.localizedMessage)
        }
    }

    companion object {
        private const val ARG_CONTEST = "contest"

        @JvmStatic
        fun newInstance(instantWinContest: InstantWinContest): InstantWinHomeFragment {
            val fragment = InstantWinHomeFragment()
            val args = Bundle()
            args.putSerializable(ARG_CONTEST, instantWinContest)
            fragment.arguments = args
            return fragment
        }
    }

    interface InstantWinHomeListener {

        fun goToQuestions(instantWinInit: InstantWinInit)

        fun goToHowItWorks(url: String?)

        fun goToRanking(instantWinContest: InstantWinContest)

    }

}
