/*
 * Shows one player's detail screen: a header with photo, number, name, role, social links and
 * three ranking figures, above a two-tab pager. On resume, while no details are held, it asks the
 * presenter for details by the argument player's id. onPlayerDetail stores the result, hands it to
 * the pager adapter and requests stats when the details carry an id. onPlayerLoaded then picks a
 * ranking and calls showPlayerDetails, which fills the header and starts the scroll animation. The
 * like button is toggled before the server answers, and onSetLike toggles it back on error. The
 * animator's end listener is detached in onPause and reattached in onResume.
 */
package com.belvadex.sportxp.app.playerdetail

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.belvadex.library.ext.PrimitiveExt
import com.belvadex.library.utils.CurrentUser
import com.belvadex.library.utils.IntentUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.model.Player
import com.belvadex.sportxp.model.PlayerDetails
import com.belvadex.sportxp.model.PlayerRanking
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class PlayerDetailFragment : SXBaseMvpFragment<PlayerDetailContract.PlayerDetailView, PlayerDetailContract.PlayerDetailPresenter>(), PlayerDetailContract.PlayerDetailView {

    companion object {
        const val ARG_PLAYER = "ARG_PLAYER"

        /**
         * The bundle starts empty, so player stays null unless a caller puts ARG_PLAYER into
         * arguments before the fragment reads it.
         */
        fun newInstance(): PlayerDetailFragment = PlayerDetailFragment().apply { arguments = Bundle() }
    }

    /**
     * Read once on first use; the safe cast yields null when the argument is missing or is not a
     * Player.
     */
    private val player: Player? by lazy { arguments?.getSerializable(ARG_PLAYER) as? Player }

    /**
     * Set by onPlayerLoaded before showPlayerDetails reads it.
     */
    private var playerRanking: PlayerRanking? = null
    /**
     * Holds the animator's listeners from onPause until onResume; null at all other times.
     */
    private var pausedListeners: List<Animator.AnimatorListener>? = null
    /**
     * Stays null until a non-null result reaches onPlayerDetail, and onResume reloads for as long
     * as it is null.
     */
    private var playerDetails: PlayerDetails? = null

    override fun getLayoutId(): Int = R.layout.fragment_player_detail

    override fun getScreenName(): String = this::class.java.simpleName

    override fun getScreenDetails(): String? = null

    override fun createPresenter(): PlayerDetailContract.PlayerDetailPresenter = PlayerDetailContract.PlayerDetailPresenter(SXApplication.sportClient)

    // Scrolls the coordinator down, waits, then scrolls it back once
    internal val coordinatorAnimator: ValueAnimator by lazy {
        // Animates the coordinator's scroll offset from 0 to PrimitiveExt.dpToPx(160) truncated to
        // Int.
        ValueAnimator.ofInt(0, PrimitiveExt.dpToPx(160).toInt()).apply {
            duration = 450L
            interpolator = AccelerateInterpolator()
            addUpdateListener { anim ->
                // The delayed reverse can still run after the view is destroyed; it then scrolls nothing.
                view?.findViewById<CoordinatorLayout>(R.id.playerCoordinatorLayout)?.scrollTo(0, anim.animatedValue as Int)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                // The reverse runs 500 ms after the forward scroll ends. Listeners are removed
                // first so that the reverse's own end does not schedule another reverse. From then
                // on the animator keeps no end listener, so a later start() plays only the
                // downward scroll.
                override fun onAnimationEnd(animation: Animator) {
                    launch(UI) {
                        delay(500L)
                        removeAllListeners()
                        // The return takes 300 ms. reverse() plays from the current value back to
                        // 0.
                        duration = 300L
                        reverse()
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with the screen title; the offset listener below swaps it as the app bar scrolls.
        requireView().findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.title_player_detail)

        requireView().findViewById<android.support.design.widget.AppBarLayout>(R.id.playerDetailAppBarLayout).addOnOffsetChangedListener(object : android.support.design.widget.AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: android.support.design.widget.AppBarLayout, verticalOffset: Int) {

                // Show the app name once the player name has scrolled out of view
                if (appBarLayout.top + appBarLayout.totalScrollRange < requireView().findViewById<TextView>(R.id.tvPlayerName).bottom + requireView().findViewById<TextView>(R.id.tvPlayerName).height) {
                    requireView().findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.app_name)
                } else {
                    requireView().findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.title_player_detail)
                }

            }
        })

        requireView().findViewById<android.support.design.widget.CoordinatorLayout>(R.id.playerCoordinatorLayout).viewTreeObserver.addOnPreDrawListener(object : android.view.ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // While the root's observer is no longer alive, the draw goes ahead untouched and
                // this listener stays attached.
                if (!requireView().findViewById<android.support.constraint.ConstraintLayout>(R.id.rootView).viewTreeObserver.isAlive) {
                    return true
                }
                // Removed on its first real run, so the margin is computed only once, from the
                // first measured heights.
                requireView().findViewById<android.support.design.widget.CoordinatorLayout>(R.id.playerCoordinatorLayout).viewTreeObserver.removeOnPreDrawListener(this)
                // Push the player info down so that it and the data info fill the bottom of the coordinator
                val height = requireView().findViewById<android.support.design.widget.CoordinatorLayout>(R.id.playerCoordinatorLayout).height
                // For example, a coordinator 1200 high with info blocks of 300 and 200 gives a top
                // margin of 700. The margin goes negative when the blocks are taller than the
                // coordinator.
                val top = height - requireView().findViewById<View>(R.id.playerDetailInfo).height - requireView().findViewById<View>(R.id.playerDataInfo).height

                val params: ViewGroup.MarginLayoutParams = requireView().findViewById<View>(R.id.playerDetailInfo).layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(params.leftMargin, top, params.rightMargin, params.bottomMargin)
                requireView().findViewById<View>(R.id.playerDetailInfo).layoutParams = params
                return true
            }
        })

        requireView().findViewById<android.support.v4.view.ViewPager>(R.id.playerDetailViewPager).adapter = playerDetailPagerAdapter
        // Keeps every tab alive (2 pages), so detail pushes through getItemPosition reach both
        // tabs.
        requireView().findViewById<android.support.v4.view.ViewPager>(R.id.playerDetailViewPager).offscreenPageLimit = playerDetailPagerAdapter.count
        requireView().findViewById<android.support.design.widget.TabLayout>(R.id.playerDetailTabLayout).setupWithViewPager(requireView().findViewById<android.support.v4.view.ViewPager>(R.id.playerDetailViewPager))

        // With no user, a login dialog is shown and the button stays unselected. Otherwise the
        // state flips and the new value is sent, using the loaded player's id, then the argument
        // player's id, then an empty string.
        requireView().findViewById<ImageView>(R.id.playerLike).setOnClickListener {
            if (CurrentUser.user == null) {
                showDialogLogin()
                it.isSelected = false
            } else {
                it.isSelected = !it.isSelected
                mvpPresenter.setLike((playerDetails?.player ?: player)?._id
                        ?: "", it.isSelected)
            }
        }
    }

    override fun onPause() {
        // Listeners are removed before cancel() because cancel() also calls onAnimationEnd, which
        // would otherwise schedule the delayed reverse. onResume puts them back.
        pausedListeners = coordinatorAnimator.listeners?.toList()
        coordinatorAnimator.removeAllListeners()
        coordinatorAnimator.cancel()
        super.onPause()
    }

    override fun onSetLike(error: Throwable?) {
        error?.let {
            Toast.makeText(context!!, it.localizedMessage, Toast.LENGTH_LONG).show()
            // Revert the optimistic like toggle
            requireView().findViewById<ImageView>(R.id.playerLike).isSelected = requireView().findViewById<ImageView>(R.id.playerLike).isSelected.not()
        }
    }

    override fun onResume() {
        super.onResume()
        // Nothing is added on the first resume, because pausedListeners is only filled by onPause.
        pausedListeners?.forEach { coordinatorAnimator.addListener(it) }
        pausedListeners = null

        if (playerDetails == null) {
            loadPlayer()
        }
    }

    private fun loadPlayer() {
        // The id is null when no player argument was given; that null is passed on to the
        // presenter.
        mvpPresenter.getPlayerDetails(player?._id)
    }

    /**
     * Stats are requested only when the details carry a player id. Without an id,
     * showPlayerDetails never runs, and the error passed here is shown as a toast.
     */
    override fun onPlayerDetail(playerDetails: PlayerDetails?, error: Throwable?) {
        this.playerDetails = playerDetails
        // The setter calls notifyDataSetChanged, which pushes these details into the existing
        // tabs.
        playerDetailPagerAdapter.playerDetails = playerDetails;
        playerDetails?.player?._id?.let {
            mvpPresenter.getPlayerStats(it)
        }
        error?.let {
            Toast.makeText(context!!, it.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun onPlayerLoaded(playerStatList: List<PlayerRanking>, error: Throwable?) {
        // An empty list yields a blank PlayerRanking, so the header still fills in, with whatever
        // its evidence fields hold.
        playerRanking = if (playerStatList.isNotEmpty()) playerStatList[0] else PlayerRanking()

        // The header is drawn even when an error arrives alongside the list.
        showPlayerDetails()

        error?.let {
            Toast.makeText(context!!, it.localizedMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun showLoading(show: Boolean) {

    }

    /**
     * First read in onViewCreated, when the fragment is attached, so context is available there.
     */
    private val playerDetailPagerAdapter: PlayerDetailPagerAdapter by lazy {
        PlayerDetailPagerAdapter(context!!, childFragmentManager)
    }

    private fun showPlayerDetails() {
        // Assigning again triggers one more refresh of the tabs, through the setter.
        playerDetailPagerAdapter.playerDetails = playerDetails;

        coordinatorAnimator.start()

        // The header is filled from the loaded details' player, else from the argument player.
        (playerDetails?.player ?: player)?.run {

            Glide.with(this@PlayerDetailFragment).load(picture).into(requireView().findViewById<ImageView>(R.id.playerPhoto))
            requireView().findViewById<TextView>(R.id.tvPlayerNumber).text = shirtNumber
            requireView().findViewById<TextView>(R.id.tvPlayerName).text = fullName
            requireView().findViewById<TextView>(R.id.tvRole).text = position

            // INVISIBLE keeps each icon's space in the layout, so the row does not shift when a
            // link is missing. The click listener is set either way.
            requireView().findViewById<ImageView>(R.id.ivFacebook).visibility = View.INVISIBLE
            if (facebook != null) {
                requireView().findViewById<ImageView>(R.id.ivFacebook).visibility = View.VISIBLE
            }
            requireView().findViewById<ImageView>(R.id.ivFacebook).setOnClickListener { IntentUtils.openLink(context!!, this.facebook) }

            requireView().findViewById<ImageView>(R.id.ivTwitter).visibility = View.INVISIBLE
            if (twitter != null) {
                requireView().findViewById<ImageView>(R.id.ivTwitter).visibility = View.VISIBLE
            }
            requireView().findViewById<ImageView>(R.id.ivTwitter).setOnClickListener { IntentUtils.openLink(context!!, this.twitter) }

            requireView().findViewById<ImageView>(R.id.ivInstagram).visibility = View.INVISIBLE
            if (instagram != null) {
                requireView().findViewById<ImageView>(R.id.ivInstagram).visibility = View.VISIBLE
            }
            requireView().findViewById<ImageView>(R.id.ivInstagram).setOnClickListener { IntentUtils.openLink(context!!, this.instagram) }

            // The three figures come from the ranking chosen in onPlayerLoaded.
            requireView().findViewById<TextView>(R.id.tvPlayed).text = playerRanking?.firstEvidence
            requireView().findViewById<TextView>(R.id.tvGoal).text = playerRanking?.secondEvidence
            requireView().findViewById<TextView>(R.id.tvAssist).text = playerRanking?.thirdEvidence

            // Falls back to unselected when add-ons, the like data or the flag is null.
            requireView().findViewById<ImageView>(R.id.playerLike).isSelected = addOns?.socialNetworkLike?.likedByUser
                    ?: false
        }
    }

    class PlayerDetailPagerAdapter(internal var context: Context, fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {

        /**
         * Every assignment refreshes the pager, even when the value has not changed.
         */
        var playerDetails: PlayerDetails? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Each call builds a new fragment; any position other than 1 gives the stats tab.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> PlayerDetailStatsFragment()
                1 -> PlayerDetailSocialFragment()
                else -> PlayerDetailStatsFragment()
            }
        }

        /**
         * Must match the positions handled by getItem and getPageTitle.
         */
        override fun getCount(): Int {
            return 2
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> context.getString(R.string.player_detail_stats_statistics_button)

                1 -> context.getString(R.string.player_detail_stats_social_button)

                else -> ""
            }
        }

        /**
         * notifyDataSetChanged calls this for each live tab. The base class answers
         * POSITION_UNCHANGED, so tabs are updated in place rather than rebuilt.
         */
        override fun getItemPosition(item: Any): Int {
            // Push the current details to existing tabs on refresh
            if (item is IPlayerDetailTabFragment) {
                item.setPlayerDetails(playerDetails)
            }

            return super.getItemPosition(item)

        }
    }

}
