/*
 * Shows the detail screen for one match. The match arrives through the intent or saved state, and
 * loadMatch asks the presenter for the match, its live events and the championship ranking; the
 * answers come back through onMatchLoaded, onMatchEventsLoaded and onRankingLoaded, which feed
 * MatchDetailPagerAdapter and refresh the tab icons. A match with a ticketing URL gets a web page
 * in place of the tabs. While the match is in progress, or scheduled with a start already past, a
 * handler reloads it 45 seconds after each update, and the timer is stopped on stop and destroy.
 */
package com.belvadex.sportxp.app.match;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvadex.library.analytics.TrackerManager;
import com.belvadex.library.utils.StringUtils;
import com.belvadex.library.widget.ExViewPager;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.SXApplication;
import com.belvadex.sportxp.app.base.SXBaseMvpActivity;
import com.belvadex.sportxp.app.match.live.MatchLiveFragment;
import com.belvadex.sportxp.app.shared.WebViewFragment;
import com.belvadex.sportxp.app.team.standing.RankingFragment;
import com.belvadex.sportxp.model.Action;
import com.belvadex.sportxp.model.Match;
import com.belvadex.sportxp.model.Ranking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class MatchActivity extends SXBaseMvpActivity<MatchContract.MatchView, MatchContract.MatchPresenter> implements MatchContract.MatchView,
    MatchDetailView.MatchDetailListener {

  /**
   * Intent extra key read by onViewCreated and onNewIntent; STATE_MATCH is the separate key used
   * for the saved-instance bundle.
   */
  private static final String EXTRA_MATCH = "EXTRA_MATCH";
  private static final String STATE_MATCH = "STATE_MATCH";

  /**
   * Current match; onStart and every reload read its _id, so it must be set before they run.
   */
  private Match match;
  private MatchDetailPagerAdapter matchDetailPagerAdapter;
  /**
   * Non-null only while a reload is pending; startTimer and stopTimer create and discard it.
   */
  private Handler handler;

  @BindView(R.id.matchDetailWebViewContainer) FrameLayout matchDetailWebViewContainer;
  TabLayout matchDetailTabLayout;
  ExViewPager matchDetailViewPager;
  AppBarLayout matchAppBarLayout;
  MatchDetailView matchDetailView;
  SwipeRefreshLayout matchSwipeRefreshLayout;

  public static void show(Context context, Match match) {
    Intent intent = new Intent(context, MatchActivity.class);
    intent.putExtra(EXTRA_MATCH, match);
    context.startActivity(intent);
  }

  @Override
  protected MatchContract.MatchPresenter createPresenter() {
    return new MatchContract.MatchPresenter(
        SXApplication.Companion.getSportClient()
    );
  }

  @Override
  protected void onViewCreated(@Nullable Bundle savedInstanceState) {

    // A recreated activity takes the match saved in onSaveInstanceState, which may be newer than
    // the one first passed in the intent because setMatch replaces it with each loaded match.
    if (savedInstanceState == null) {
      match = (Match) getIntent().getSerializableExtra(EXTRA_MATCH);
    } else {
      match = (Match) savedInstanceState.getSerializable(STATE_MATCH);
    }

    matchSwipeRefreshLayout = findViewById(R.id.matchSwipeRefreshLayout);
    matchAppBarLayout = findViewById(R.id.matchAppBarLayout);
    matchDetailView = findViewById(R.id.matchDetailView);

    matchDetailViewPager = findViewById(R.id.matchDetailViewPager);
    matchDetailTabLayout = findViewById(R.id.matchDetailTabLayout);
    matchDetailWebViewContainer = findViewById(R.id.matchDetailWebViewContainer);

    matchDetailView.setListener(this);

    // A fresh adapter has no match yet, so its page count is 0 until setMatch fills it.
    if (matchDetailPagerAdapter == null) {
      matchDetailPagerAdapter = new MatchDetailPagerAdapter(getSupportFragmentManager());
    }

    matchDetailViewPager.setScrollEnabled(false);
    matchDetailViewPager.setAdapter(matchDetailPagerAdapter);
    // The limit is taken from the count at this moment, 0 for a fresh adapter, not from pages
    // added later.
    matchDetailViewPager.setOffscreenPageLimit(matchDetailPagerAdapter.getCount());

    // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0), so a drag
    // does not start a reload while the bar is partly collapsed.
    matchAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        matchSwipeRefreshLayout.setEnabled(verticalOffset == 0);
      }
    });
    matchSwipeRefreshLayout.setNestedScrollingEnabled(false);
    matchSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadMatch();
      }
    });
    matchDetailTabLayout.setupWithViewPager(matchDetailViewPager);

    // Tab clicks are swallowed so the user cannot switch pages by tapping tabs
    ViewGroup tabStrip = (ViewGroup) matchDetailTabLayout.getChildAt(0);
    for (int i = 0; i < tabStrip.getChildCount(); i++) {
      tabStrip.getChildAt(i).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
    }
    updateTabLayout();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_match;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // An intent for the running screen swaps in its match: showActions may jump to the live tab,
    // then the match is stored and reloaded at once.
    if (intent != null && intent.hasExtra(EXTRA_MATCH)) {
      Match match = (Match) intent.getSerializableExtra(EXTRA_MATCH);
      if (match != null) {
        showActions(match);
        this.match = match;
        loadMatch();
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    TrackerManager.sendEvent("Match_Detail", null);
    Timber.d("Match: %s", match._id);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // loadMatch starts the requests and setMatch then shows the stored match right away, before
    // any answer arrives; setMatch also decides whether polling runs.
    loadMatch();
    setMatch(match);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {

    // Nothing is saved without a match, so a restore with no entry leaves match null.
    if (match != null) {
      outState.putSerializable(STATE_MATCH, match);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStop() {

    stopTimer();

    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // A match answer that arrived after onStop may have started polling again.
    stopTimer();
    super.onDestroy();
  }

  @Override public void onPointerCaptureChanged(boolean hasCapture) {

  }

  @Override
  public void onMatchLoaded(Match match, Throwable error) {
    // A failed load keeps the current data and only shows a toast; the polling timer, already
    // stopped by loadMatch, is not restarted here.
    if (error == null) {
      setMatch(match);
    } else {
      Toast.makeText(this, R.string.match_detail_load_error, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onMatchEventsLoaded(List<Action> liveActions, Throwable error) {
    if (error == null) {
      // The presenter's list is reversed in place, then copied into the ArrayList the adapter
      // needs; events arriving as A, B, C are shown as C, B, A.
      Collections.reverse(liveActions);
      ArrayList<Action> actions = new ArrayList<>(liveActions);
      matchDetailPagerAdapter.setLiveEvent(actions);
      updateTabLayout();
    }
  }

  @Override
  public void onRankingLoaded(List<Ranking> rankings, Throwable error) {
    // A failed ranking or event load is ignored and leaves the current pages as they are.
    if (error == null) {
      matchDetailPagerAdapter.setRanking(rankings);
      updateTabLayout();
    }
  }

  @Override
  public void showLoading(boolean show) {
    matchSwipeRefreshLayout.setRefreshing(show);
  }

  @Override
  public void onTwitterHashtagClick(String hashtag) {
    // %23 is the encoded '#', so hashtag "abc" searches for #abc; the hashtag itself is added
    // without further encoding.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://search?query=%23"+hashtag));

    // resolveActivity returns null when no installed app handles the twitter scheme, and the web
    // search URL is opened instead.
    if (intent.resolveActivity(getPackageManager()) != null) {
      startActivity(intent);
    } else {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/search?q=%23" + hashtag)));
    }
  }

  @Override
  public void onRefreshRequired() {
    loadMatch();
  }

  @Override
  @Nullable
  protected String getScreenName() {
    return getClass().getSimpleName();
  }

  @Nullable
  @Override
  protected String getScreenDetails() {
    return null;
  }

  //region Private methods
  //========================================================================
  private void setMatch(Match match) {
    // Runs on every resume and every loaded match, so each branch below must tolerate repeats; a
    // null match leaves the current one in place.
    if (match == null) {
      return;
    }

    this.match = match;
    matchDetailView.setMatch(match);

    // A non-empty ticketing URL hides the tabs and shows a web page instead; the fragment is added
    // only if the container is empty, so repeated calls do not replace it, and
    // commitAllowingStateLoss lets a late response commit after state is saved without throwing.
    if (match.ticketingUrl != null && !match.ticketingUrl.isEmpty()) {
      matchDetailTabLayout.setVisibility(View.GONE);
      matchDetailWebViewContainer.setVisibility(View.VISIBLE);

      if (getSupportFragmentManager().findFragmentById(R.id.matchDetailWebViewContainer) == null) {
        getSupportFragmentManager()
            .beginTransaction()
            .replace(
                R.id.matchDetailWebViewContainer,
                WebViewFragment.Companion.newInstance(match.ticketingUrl, "")
            ).commitAllowingStateLoss();
      }

    } else {
      matchDetailWebViewContainer.setVisibility(View.GONE);
      // The first match with pages picks the opening tab: the pager has none before this.
      boolean firstPages = matchDetailPagerAdapter.getCount() == 0;
      matchDetailPagerAdapter.setMatch(match);
      if (firstPages) {
        showActions(match);
      }
      matchDetailTabLayout.setVisibility(View.VISIBLE);
      updateTabLayout();
    }

    // Polling runs while in progress, or while scheduled with matchDate already past (diff below
    // 0); a start 10 minutes ago gives diff -600000 ms. With no matchDate and any other status the
    // timer is left unchanged.
    if ("IN_PROGRESS".equalsIgnoreCase(match.status)) {
      startTimer();
    } else {
      if (match.matchDate != null) {
        long diff = match.matchDate.getTime() - new Date().getTime();
        if ("SCHEDULED".equalsIgnoreCase(match.status) && diff < 0) {
          startTimer();
        } else {
          stopTimer();
        }
      }
    }
  }

  @OnClick(R.id.matchDetailView)
  public void onDetailView() { }

  private void showActions(Match match) {
    if (match == null) {
      return;
    }

    // Jumps to page index 2, the live tab, when the status is blank or in progress. The null
    // check covers calls made before the pager is found.
    if ((StringUtils.isBlank(match.status) || "IN_PROGRESS".equalsIgnoreCase(match.status)) && matchDetailViewPager != null) {
      matchDetailViewPager.setCurrentItem(2);
    }
  }

  /**
   * getPageTitle returns null, so these icons are the tabs' only content; the method is rerun
   * after every adapter change.
   */
  private void updateTabLayout() {

    for (int i = 0; i < matchDetailTabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = matchDetailTabLayout.getTabAt(i);
      tab.setIcon(matchDetailPagerAdapter.getIconResId(i));
    }
  }

  /**
   * Stops polling first; setMatch restarts it once the match answer arrives, so only one delayed
   * reload is pending at a time. The ranking request is skipped when the match has no
   * championship.
   */
  public void loadMatch() {
    stopTimer();
    getMvpPresenter().getMatch(match._id);
    getMvpPresenter().getMatchLiveEvents(match._id);
    if (match.championship != null) {
      getMvpPresenter().getRanking(match.championship.get_id());
    }
  }

  /**
   * Replaces any pending reload with a single one 45 * 1000 = 45000 ms later; the chain continues
   * only because each reload's answer calls setMatch again.
   */
  private void startTimer() {
    stopTimer();
    handler = new Handler();
    handler.postDelayed(updateTimeRunnable, 45 * 1000);
  }

  private void stopTimer() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }

  private Runnable updateTimeRunnable = new Runnable() {
    @Override
    public void run() {
      loadMatch();
    }
  };
  //========================================================================
  //endregion

  public boolean isCurrentMatch(String matchId) {
    // Compares ids ignoring case; with no match loaded it answers false for any id.
    if (match == null) {
      return false;
    }

    return match._id.equalsIgnoreCase(matchId);
  }

  //region MatchDetailPagerAdapter
  public static class MatchDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Pager for the match tabs: players, ranking and live pages first, then a gallery page and a
     * stats page when their values are non-empty. The match, events and rankings fields are pushed
     * into existing fragments by getItemPosition and used by getItem for new ones.
     */
    private Match match;
    private ArrayList<Action> actions;
    private List<Ranking> rankings;

    public MatchDetailPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    public void setMatch(Match match) {
      this.match = match;
      notifyDataSetChanged();
    }

    public void setLiveEvent(ArrayList<Action> actions) {
      this.actions = actions;
      notifyDataSetChanged();
    }

    public void setRanking(List<Ranking> rankings) {
      this.rankings = rankings;
      notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
      // Positions follow getCount: with a gallery and a stats URL, 3 is the gallery and 4 the
      // stats page; with only a stats URL, 3 already shows stats. Position 1 reads
      // match.championship, which getCount requires before it reports any page.
      switch (position) {
        case 0:
          return MatchSectionFragment.newInstance(MatchSectionFragment.TYPE_PLAYERS, match);
        case 1:
          return RankingFragment.Companion.newInstance(match.championship.get_id());
        case 2:
          return MatchLiveFragment.newInstance(this.actions);
        case 3:
          if (match.featuredPhotoGallery != null && match.featuredPhotoGallery.length() > 0) {
            return MatchGalleryFragment.newInstance(match.featuredPhotoGallery);
          }

          if (match.statsUrl != null && match.statsUrl.length() > 0) {
            return MatchWebFragment.Companion.newInstance(match.statsUrl);
          }
        case 4:
          if (match.statsUrl != null && match.statsUrl.length() > 0) {
            return MatchWebFragment.Companion.newInstance(match.statsUrl);
          }
        default:
          return BlankFragment.Companion.newInstance();
      }
    }

    @Override
    public int getItemPosition(Object object) {

      if (object instanceof MatchSectionFragment) {
        ((MatchSectionFragment)object).setMatch(this.match);
      }

      if (object instanceof MatchLiveFragment) {
        ((MatchLiveFragment)object).setLiveActions(this.actions);
      }

      if (object instanceof RankingFragment) {
        if (rankings != null) {
          ((RankingFragment)object).setRanking(rankings);
        }
      }

      if (object instanceof MatchGalleryFragment) {
        if (this.match.featuredPhotoGallery != null) {
          ((MatchGalleryFragment)object).setGalleryId(match.featuredPhotoGallery);
        }
      }

      if (object instanceof MatchWebFragment) {
        if (match.statsUrl != null) {
          ((MatchWebFragment) object).setUrl(match.statsUrl);
        }
      }

      return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return null;
    }

    @Override
    public int getCount() {

      // Without a match or a championship there are no pages; otherwise 3 base pages plus one each
      // for a gallery and a stats URL, so 3 to 5.
      if (match != null && match.championship != null) {

        int count = 3;

        if (match.featuredPhotoGallery != null && match.featuredPhotoGallery.length() > 0) {
          count += 1;
        }

        if (match.statsUrl != null && match.statsUrl.length() > 0) {
          count += 1;
        }

        return count;
      } else {
        return 0;
      }
    }

    @DrawableRes
    public int getIconResId(int position) {
      switch (position) {
        case 0:
          return R.drawable.tab_match_players_selector;
        case 1:
          return R.drawable.tab_match_standing_selector;
        case 2:
          return R.drawable.tab_match_live_selector;
        case 3:
          if (match.featuredPhotoGallery != null && match.featuredPhotoGallery.length() > 0) {
            return R.drawable.tab_match_gallery_selector;
          }
          if (match.statsUrl != null && match.statsUrl.length() > 0) {
            return R.drawable.tab_match_stats_selector;
          }
        case 4:
          return R.drawable.tab_match_stats_selector;
        default:
          return R.drawable.tab_match_star_selector;
      }
    }
  }
  //endregion

}
