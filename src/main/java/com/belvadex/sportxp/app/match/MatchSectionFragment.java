/*
 * Shows one section of a match screen as a list, with the list adapter picked from the section
 * type stored in the fragment arguments. newInstance stores the type and match; onCreate builds
 * the adapter early so onViewCreated can attach it and then hand the match to it through setMatch,
 * taking the match from saved state before the arguments. While no user is signed in, a locked
 * overlay covers the live section, and it is checked again on each resume so a sign-in done
 * elsewhere takes effect on return. Tapping the external link while signed out opens a login
 * dialog.
 */
package com.belvadex.sportxp.app.match;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvadex.library.app.base.BaseFragment;
import com.belvadex.library.utils.CurrentUser;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.match.adapters.LiveAdapter;
import com.belvadex.sportxp.app.match.adapters.PlayersAdapter;
import com.belvadex.sportxp.app.match.adapters.SectionAdapter;
import com.belvadex.sportxp.app.signin.SignInActivity;
import com.belvadex.sportxp.app.widget.AlertDialogFragment;
import com.belvadex.sportxp.model.Action;
import com.belvadex.sportxp.model.Match;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class MatchSectionFragment extends BaseFragment {

  /**
   * Section type values given to newInstance and read back in getAdapter, where TYPE_PLAYERS and
   * TYPE_LIVE each get their own adapter class.
   */
  public static final int TYPE_PLAYERS = 0;
  public static final int TYPE_STATS = 1;
  public static final int TYPE_LIVE = 2;
  public static final int TYPE_GALLERY = 3;

  //VIEW ATTRS
  @BindView(R.id.matchSectionRecyclerView) RecyclerView matchSectionRecyclerView;
  @BindView(R.id.matchSectionEmptyDataText) TextView matchSectionEmptyDataText;
  @BindView(R.id.matchSectionExternalLink) View matchSectionExternalLink;
  @BindView(R.id.matchSectionLockedView) View matchSectionLockedView;

  //OBJECT ATTRS
  Match match;
  /**
   * Built once by getAdapter and kept on the fragment, so later calls return this same instance
   * instead of a new one.
   */
  SectionAdapter adapter;
  List<Action> actionList;

  //CONTANTS
  private static final String ARG_TYPE = "ARG_TYPE";
  private static final String ARG_MATCH = "ARG_MATCH";
  private static final String STATE_MATCH = "STATE_MATCH";
  /**
   * Request code passed to the login dialog so its answer can be matched to this prompt.
   */
  private static final int DIALOG_LOGIN = 100;

  /**
   * Type and match go into the arguments Bundle so the system can rebuild the fragment through the
   * empty constructor with the same values.
   */
  public static MatchSectionFragment newInstance(int sectionType, Match match) {
    MatchSectionFragment fragment = new MatchSectionFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_TYPE, sectionType);
    args.putSerializable(ARG_MATCH, match);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Kept public and empty because the framework recreates fragments through it and restores state
   * from the arguments.
   */
  public MatchSectionFragment() {
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_match_section;
  }

  @Override protected String getScreenName() {
    return getClass().getSimpleName();
  }

  @Override protected String getScreenDetails() {
    return null;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The adapter must exist before the view is set up, since setMatch calls into it right after
    // the RecyclerView is configured.
    getAdapter();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    matchSectionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    matchSectionRecyclerView.setAdapter(getAdapter());
    matchSectionRecyclerView.setNestedScrollingEnabled(true);

    customizeRecyclerView();

    // Saved state wins over the arguments, so a match pushed in later through setMatch is the one
    // restored after recreation rather than the one given to newInstance.
    if (savedInstanceState != null) {
      setMatch((Match) savedInstanceState.getSerializable(STATE_MATCH));
    } else {
      setMatch((Match) getArguments().getSerializable(ARG_MATCH));
    }

    showExternalLink();
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override public void onResume() {
    super.onResume();

    // Done here rather than once at view creation so a user returning from SignInActivity sees the
    // section unlocked.
    protectSection();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    // Stored only when set; on restore a missing key reads back as null, which setMatch still
    // passes to the adapter.
    if (match != null) outState.putSerializable(STATE_MATCH, match);
    super.onSaveInstanceState(outState);
  }

  //=============================================================================================
  // OnClick
  //=============================================================================================

  @OnClick(R.id.matchSectionExternalLink) public void onExternalLinkClick() {
    if (isLinkProtected()) {
      // Shown only to a signed-out user; the positive and negative buttons offer login or skip,
      // and DIALOG_LOGIN tags the result.
      new AlertDialogFragment.Builder().withTitle("")
          .withMessage(getString(R.string.protected_section_alert_message))
          .withPositive(getString(R.string.protected_section_alert_login))
          .withNegative(getString(R.string.protected_section_alert_skip))
          .withRequestCode(DIALOG_LOGIN)
          .show(this);
    }
  }

  @OnClick(R.id.matchSectionLockedSigninButton) public void onSigninClick() {
    // Starts sign-in; the locked overlay is cleared by protectSection when this fragment resumes
    // afterwards.
    SignInActivity.Companion.show(getActivity(), null, false);
  }

  private void customizeRecyclerView() {
    // The live list keeps only its bottom padding and draws no dividers; every other list gets
    // vertical dividers between rows.
    if (adapter instanceof LiveAdapter) {
      matchSectionRecyclerView.setPadding(0, 0, 0, matchSectionRecyclerView.getPaddingBottom());
    } else {
      matchSectionRecyclerView.addItemDecoration(
          new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }
  }

  private void protectSection() {
    if (isSectionProtected()) {
      matchSectionLockedView.setVisibility(View.VISIBLE);
    } else {
      matchSectionLockedView.setVisibility(View.GONE);
    }
  }

  /**
   * Only the live section locks, and only while CurrentUser has no user.
   */
  private boolean isSectionProtected() {
    return adapter instanceof LiveAdapter && CurrentUser.getUser() == null;
  }

  /**
   * Unlike the section lock, the link needs a signed-in user for every section type.
   */
  private boolean isLinkProtected() {
    return CurrentUser.getUser() == null;
  }

  private void showExternalLink() {
    matchSectionExternalLink.setVisibility(View.GONE);
    if (match == null) return;
  }

  /**
   * Needs both the adapter and the bound views, so it can only run after onViewCreated; the
   * empty-data text follows adapter.isEmpty() after the new match is applied.
   */
  public void setMatch(Match match) {
    this.match = match;
    adapter.setMatch(match);
    if (adapter.isEmpty()) {
      matchSectionEmptyDataText.setVisibility(View.VISIBLE);
    } else {
      matchSectionEmptyDataText.setVisibility(View.GONE);
    }
    showExternalLink();
  }

  private RecyclerView.Adapter getAdapter() {
    // A missing type argument falls back to TYPE_PLAYERS; getArguments() must not be null, so the
    // fragment has to come from newInstance.
    int type = getArguments().getInt(ARG_TYPE, TYPE_PLAYERS);
    if (type == TYPE_PLAYERS) {
      // The null check keeps the first adapter across the calls from onCreate and onViewCreated.
      if (adapter == null) {
        adapter = new PlayersAdapter();
      }
    } else if (type == TYPE_STATS) {
      if (adapter == null) {
        adapter = null;
      }
    } else if (type == TYPE_LIVE) {
      if (adapter == null) {
        adapter = new LiveAdapter(new LiveAdapter.LiveAdapterListener() {
          @Override public void onActionClick(View view, Action action) {
            matchSectionRecyclerView.getChildViewHolder(view);
          }
        });
      }
    }
    return adapter;
  }

  @Retention(RetentionPolicy.SOURCE) public @interface SectionType {}
}
