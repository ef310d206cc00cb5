/*
 * Shows one player's profile: the player passed in the launching intent, header text and photo,
 * social links, three ranking values, a like toggle and a two-tab pager. While no details are
 * loaded, onResume asks the presenter for details and stats. The presenter answers through
 * onPlayerDetail and onPlayerLoaded, and each answer redraws the header through showPlayerDetails.
 * The adapter hands details to the tab fragments when notifyDataSetChanged triggers
 * getItemPosition. When details arrive, coordinatorAnimator scrolls the coordinator layout down
 * and back; onPause saves and strips its listeners and onResume restores them.
 */
package com.belvadex.sportxp.app.playerdetail

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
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
import com.belvadex.sportxp.app.base.SXBaseMvpActivity
import com.belvadex.sportxp.app.signin.SignInActivity
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import com.belvadex.sportxp.model.Player
import com.belvadex.sportxp.model.PlayerDetails
import com.belvadex.sportxp.model.PlayerRanking
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

class PlayerDetailActivity : SXBaseMvpActivity<PlayerDetailContract.PlayerDetailView,
        PlayerDetailContract.PlayerDetailPresenter>(), PlayerDetailContract.PlayerDetailView {

  /**
   * Must be set from ARG_PLAYER before onResume, because loadPlayer, the toolbar listener and the
   * click handlers all read it. It is replaced when loaded details carry a player.
   */
  private lateinit var player: Player
  /**
   * Null means details are not loaded yet, so onResume requests them again. A failed load that
   * delivers null keeps it null, so the next resume retries.
   */
  private var playerDetails: PlayerDetails? = null
  /**
   * Starts as an empty PlayerRanking so showPlayerDetails can read its fields before stats arrive.
   */
  private var playerRanking: PlayerRanking = PlayerRanking()

  override fun getLayoutId(): Int {
    return R.layout.fragment_player_detail
  }

  override fun showLoading(loading: Boolean) {}

  override fun getScreenName(): String? {
    return javaClass.simpleName
  }

  override fun getScreenDetails(): String? {
    return null
  }

  override fun createPresenter(): PlayerDetailContract.PlayerDetailPresenter {
    return PlayerDetailContract.PlayerDetailPresenter(SXApplication.sportClient)
  }

  override fun onViewCreated(savedInstanceState: Bundle?) {
    if (intent.extras != null) {
      player = intent.extras!!.getSerializable(ARG_PLAYER) as Player
    }

    findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.title_player_detail)

    // Show the player's name in the toolbar once the name label scrolls out of view
    findViewById<AppBarLayout>(R.id.playerDetailAppBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, _ ->
      val scroll = appBarLayout.top + appBarLayout.totalScrollRange
      val tvPlayerName = findViewById<TextView>(R.id.tvPlayerName)
      // appBarLayout.top runs from 0 when expanded to -totalScrollRange when collapsed, so scroll
      // is the scroll left. With a range of 600 and top -400, scroll is 200; a label with bottom
      // 250 and height 50 gives 200 < 300, so the name is shown.
      if (scroll < tvPlayerName.bottom + tvPlayerName.height) {
        // A null shirt number leaves the name followed by a space.
        findViewById<TextView>(R.id.toolbar_title).text = "${player.fullName} ${player.shirtNumber ?: ""}"
      } else {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.title_player_detail)
      }
    })

    // Push the info panel down so that it sits at the bottom of the coordinator layout on first draw
    findViewById<CoordinatorLayout>(R.id.playerCoordinatorLayout).viewTreeObserver.addOnPreDrawListener(
        object : ViewTreeObserver.OnPreDrawListener {
          override fun onPreDraw(): Boolean {
            val obs = findViewById<ConstraintLayout>(R.id.rootView).viewTreeObserver
            // If the root's observer is no longer alive, the listener stays registered and the
            // margin is computed on a later pre-draw.
            if (!obs.isAlive) {
              return true
            }
            // Removed before the margin changes, because setting layoutParams causes another
            // layout and pre-draw pass that would otherwise run this again.
            findViewById<CoordinatorLayout>(R.id.playerCoordinatorLayout).viewTreeObserver.removeOnPreDrawListener(this)
            val maxHeightOfContainer = findViewById<CoordinatorLayout>(R.id.playerCoordinatorLayout).height
            val playerDetailInfo = findViewById<View>(R.id.playerDetailInfo)
            val profileContainerHeight = playerDetailInfo.height
            // With a 1000 px coordinator, a 300 px info panel and a 200 px data panel, the top
            // margin is 500.
            val topMargin = maxHeightOfContainer - profileContainerHeight - findViewById<View>(R.id.playerDataInfo).height
            val params = playerDetailInfo.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin)
            playerDetailInfo.layoutParams = params
            return true
          }
        })

    with(findViewById<ViewPager>(R.id.playerDetailViewPager)) {
      adapter = playerDetailPagerAdapter
      // Keeping all pages alive means neither tab fragment is destroyed on a swipe, so both stay
      // reachable through getItemPosition when details change.
      offscreenPageLimit = playerDetailPagerAdapter.count
    }
    findViewById<TabLayout>(R.id.playerDetailTabLayout).setupWithViewPager(findViewById(R.id.playerDetailViewPager))

    with(findViewById<ImageView>(R.id.playerLike)) {
      setOnClickListener {
        if (CurrentUser.getUser() == null) {
          showLoginDialog()
          isSelected = false
        } else {
          // The icon flips before the request returns; onSetLike flips it back if the request
          // fails.
          isSelected = !isSelected
          mvpPresenter.setLike(player._id, isSelected)
        }
      }
      // The listener is set up, but the icon starts hidden.
      visibility = View.GONE
    }
  }

  override fun onSetLike(error: Throwable?) {
    if (error != null) {
      Toast.makeText(this, error.localizedMessage, Toast.LENGTH_LONG).show()
      val playerLike = findViewById<ImageView>(R.id.playerLike)
      // Undoes the flip made by the click handler.
      playerLike.isSelected = !playerLike.isSelected
    }
  }

  override fun onPlayerLoaded(playerStatList: List<PlayerRanking>, error: Throwable?) {
    // Only the first ranking is shown. An empty list resets to a blank ranking so stale values are
    // cleared, and the header is redrawn even when there is an error.
    if (playerStatList.isNotEmpty()) {
      this@PlayerDetailActivity.playerRanking = playerStatList[0]
    } else {
      this@PlayerDetailActivity.playerRanking = PlayerRanking()
    }
    showPlayerDetails()
    if (error != null) {
      Toast.makeText(this@PlayerDetailActivity, error.localizedMessage, Toast.LENGTH_LONG).show()
    }
  }

  override fun onPlayerDetail(playerDetails: PlayerDetails?, error: Throwable?) {
    this@PlayerDetailActivity.playerDetails = playerDetails
    // The adapter setter calls notifyDataSetChanged, which pushes these details, null included,
    // into the live tab fragments.
    playerDetailPagerAdapter.playerDetails = playerDetails
    playerDetails?.player?.let { player = it }
    showPlayerDetails()
    // Runs on every delivery, errors included.
    coordinatorAnimator.start()
    if (error != null) {
      Toast.makeText(this@PlayerDetailActivity, error.localizedMessage, Toast.LENGTH_LONG).show()
    }
  }

  override fun onResume() {
    super.onResume()
    // The listeners saved in onPause are put back once and the list is cleared, so a later resume
    // cannot add them twice.
    pausedListeners?.forEach { coordinatorAnimator.addListener(it) }
    pausedListeners = null
    if (playerDetails == null) {
      loadPlayer()
    }
  }

  private fun loadPlayer() {
    // Two independent requests whose answers may come back in either order; each callback redraws
    // the header on its own.
    mvpPresenter.getPlayerDetails(player._id)
    mvpPresenter.getPlayerStats(player._id)
  }

  override fun onPause() {
    // cancel() also delivers onAnimationEnd, so the listeners are removed first to keep the end
    // handler from launching a delayed reverse after the screen has paused. onResume puts them back.
    pausedListeners = coordinatorAnimator.listeners?.toList()
    coordinatorAnimator.removeAllListeners()
    coordinatorAnimator.cancel()
    super.onPause()
  }

  /**
   * getItem creates fresh fragments that hold no details; they receive details only when the
   * playerDetails setter runs and getItemPosition is called for them.
   */
  class PlayerDetailPagerAdapter(internal var context: Context, fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {

    var playerDetails: PlayerDetails? = null
      set(value) {
        field = value
        notifyDataSetChanged()
      }

    override fun getItem(position: Int): Fragment {
      // getCount is 2, so only positions 0 and 1 occur; the else branch is a fallback.
      return when (position) {
        0 -> PlayerDetailStatsFragment()
        1 -> PlayerDetailSocialFragment()
        else -> PlayerDetailStatsFragment()
      }
    }

    override fun getItemPosition(item: Any): Int {
      if (item is IPlayerDetailTabFragment) {
        item.setPlayerDetails(playerDetails)
      }
      // The default result keeps the existing fragments in place rather than recreating them, so
      // only their data changes.
      return super.getItemPosition(item)
    }

    override fun getPageTitle(position: Int): CharSequence {
      return when (position) {
        0 -> context.getString(R.string.player_detail_stats_statistics_button)
        1 -> context.getString(R.string.player_detail_stats_social_button)
        else -> ""
      }
    }

    /**
     * Must match the branches in getItem and getPageTitle.
     */
    override fun getCount(): Int {
      return 2
    }
  }

  private fun showPlayerDetails() {
    playerDetailPagerAdapter.playerDetails = playerDetails
    // Glide loads the photo asynchronously. The also block runs as soon as into returns, not when
    // the image has loaded.
    Glide.with(this)
        .load(player.picture)
        .placeholder(R.drawable.big_player_placeholder)
        .into(findViewById<ImageView>(R.id.playerPhoto))
        .also {
          findViewById<TextView>(R.id.tvPlayerNumber).text = player.shirtNumber
          findViewById<TextView>(R.id.tvPlayerName).text = player.fullName
          findViewById<TextView>(R.id.tvRole).text = player.position

          with(findViewById<ImageView>(R.id.ivFacebook)) {
            // INVISIBLE keeps the icon's space, so the row does not shift when a link is missing.
            visibility = View.INVISIBLE
            if (player.facebook != null) visibility = View.VISIBLE
            setOnClickListener {
              // player is read at click time, so the link comes from the latest player.
              IntentUtils.openLink(this@PlayerDetailActivity,
                  player.facebook)
            }
          }

          with(findViewById<ImageView>(R.id.ivTwitter)) {
            visibility = View.INVISIBLE
            if (player.twitter != null) visibility = View.VISIBLE
            setOnClickListener {
              IntentUtils.openLink(this@PlayerDetailActivity,
                  player.twitter)
            }
          }

          with(findViewById<ImageView>(R.id.ivInstagram)) {
            visibility = View.INVISIBLE
            if (player.instagram != null) visibility = View.VISIBLE
            setOnClickListener {
              IntentUtils.openLink(this@PlayerDetailActivity,
                  player.instagram)
            }
          }

          findViewById<TextView>(R.id.tvPlayed).text = playerRanking.firstEvidence
          findViewById<TextView>(R.id.tvGoal).text = playerRanking.secondEvidence
          findViewById<TextView>(R.id.tvAssist).text = playerRanking.thirdEvidence

          // Selected only when socialNetworkLike exists and likedByUser is true; a missing add-on
          // means not selected.
          findViewById<ImageView>(R.id.playerLike).isSelected = player.addOns?.socialNetworkLike != null
              && player.addOns!!.socialNetworkLike!!.likedByUser
        }
  }

  /**
   * Request code that showLoginDialog sets and onAlertDialogButtonClick checks to recognise the
   * sign-in dialog.
   */
  private val DIALOG_SIGNIN = 20

  override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment, requestCode: Int, button: Int) {
    super.onAlertDialogButtonClick(dialogFragment, requestCode, button)
    if (requestCode == DIALOG_SIGNIN) {
      // The positive button opens sign-in. Any other button only closes the dialog.
      if (button == AlertDialogFragment.DIALOG_POSITIVE_BUTTON) {
        SignInActivity.show(this@PlayerDetailActivity, null, false)
      }
    }
  }

  fun showLoginDialog() {
    AlertDialogFragment.Builder()
        .withTitle("")
        .withMessage(getString(R.string.dialog_login_required_text))
        .withPositive(getString(android.R.string.ok))
        .withNegative(getString(R.string.cancel))
        .withRequestCode(DIALOG_SIGNIN)
        .show(this@PlayerDetailActivity)
  }

  private var pausedListeners: List<Animator.AnimatorListener>? = null

  private val playerDetailPagerAdapter by lazy { PlayerDetailPagerAdapter(this, supportFragmentManager) }

  // Scrolls the coordinator layout down, then after a short pause scrolls it back
  private val coordinatorAnimator: ValueAnimator by lazy {
    // The scroll offset runs from 0 to PrimitiveExt.dpToPx(160).
    ValueAnimator.ofInt(0, PrimitiveExt.dpToPx(160).toInt()).also {
      it.duration = 450
      it.interpolator = AccelerateInterpolator()
      it.addUpdateListener {
        // scrollTo sets the layout's vertical scroll to the animated value. With the accelerate
        // curve, at half of the 450 ms the value is a quarter of the range.
        findViewById<CoordinatorLayout>(R.id.playerCoordinatorLayout)?.scrollTo(0, it.animatedValue as Int)
      }
      it.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
          // The coroutine runs on the main thread and is not tied to the activity's lifecycle,
          // which is why onPause removes this listener before cancelling.
          launch(UI) {
            delay(500)
            // Removing the listeners keeps the reverse from ending in this handler again and
            // looping. The update listener stays, so a later start only scrolls down, and it runs
            // at 300 ms.
            coordinatorAnimator.removeAllListeners()
            coordinatorAnimator.duration = 300
            coordinatorAnimator.reverse()
          }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
      })
    }
  }

  companion object {
    /**
     * Intent extra key under which the caller stores the Serializable Player read in
     * onViewCreated.
     */
    const val ARG_PLAYER = "ARG_PLAYER"
  }
}
