/*
 * Shows a match's live actions in a list, with an empty-state text when there are none and a
 * locked overlay whenever no user is signed in. The list comes from the arguments set by
 * newInstance, or from saved state after the fragment is recreated. setLiveActions pushes the list
 * into the adapter and keeps a reference so onSaveInstanceState can store it. The lock check runs
 * on every resume, so a sign-in started from the overlay's button takes effect on return.
 */
package com.belvadex.sportxp.app.match.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.belvadex.sportxp.app.signin.SignInActivity;
import com.belvadex.sportxp.model.Action;

import java.util.ArrayList;

public class MatchLiveFragment extends BaseFragment {

    /**
     * Kept across view recreation: onViewCreated creates it only while null, so a retained
     * fragment reuses the same adapter.
     */
    LiveAdapter adapter;
    @BindView(R.id.matchSectionRecyclerView)
    RecyclerView matchSectionRecyclerView;
    @BindView(R.id.matchSectionEmptyDataText)
    TextView matchSectionEmptyDataText;
    @BindView(R.id.matchSectionLockedView)
    View matchSectionLockedView;
    private static final String STATE_ACTIONS = "state_live_actions";
    private static final String ARG_LIVE_ACTIONS = "live_actions";
    /**
     * The list last passed to setLiveActions; it is the value written to saved state.
     */
    private ArrayList<Action> actionList;

    /**
     * The list travels as a Serializable in the arguments bundle and is read back in onViewCreated
     * when there is no saved state.
     */
    public static MatchLiveFragment newInstance(ArrayList<Action> liveActions) {
        MatchLiveFragment fragment = new MatchLiveFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LIVE_ACTIONS, liveActions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume rather than once, so the overlay hides after the user signs in
        // and comes back.
        protectSection();
    }

    private void protectSection() {
        if (CurrentUser.getUser() == null) {
            matchSectionLockedView.setVisibility(View.VISIBLE);
        } else {
            matchSectionLockedView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        matchSectionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        matchSectionRecyclerView.setNestedScrollingEnabled(true);
        // Zeroes left, top and right padding while keeping whatever bottom padding the layout
        // gave.
        matchSectionRecyclerView.setPadding(0, 0, 0, matchSectionRecyclerView
                .getPaddingBottom());
        if (adapter == null) {
            adapter = new LiveAdapter(new LiveAdapter.LiveAdapterListener() {
                @Override
                public void onActionClick(View view, Action action) {
                    // The click listener only looks up the clicked row's holder; no other action
                    // is taken.
                    matchSectionRecyclerView.getChildViewHolder(view);
                }
            });
        }
        matchSectionRecyclerView.setAdapter(adapter);
        // Saved state wins over arguments; if no list was saved, the key is absent and null is
        // passed on.
        if (savedInstanceState != null) {
            setLiveActions((ArrayList<Action>)
                    savedInstanceState.getSerializable(STATE_ACTIONS));
        } else {
            setLiveActions((ArrayList<Action>) getArguments().getSerializable(ARG_LIVE_ACTIONS));
        }

    }

    /**
     * Uses the adapter and the empty text view, so it must only run after onViewCreated has bound
     * the views and created the adapter.
     */
    public void setLiveActions(ArrayList<Action> liveActions) {
        actionList = liveActions;
        adapter.setLiveActions(liveActions);
        if (adapter.isEmpty()) {
            matchSectionEmptyDataText.setVisibility(View.VISIBLE);
        } else {
            matchSectionEmptyDataText.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is stored when no list was set, which makes the restore path in onViewCreated
        // pass null.
        if (actionList != null) {
            outState.putSerializable(STATE_ACTIONS, actionList);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_section;
    }

    @Override
    protected String getScreenDetails() {
        return null;
    }

    @OnClick(R.id.matchSectionLockedSigninButton)
    public void onSigninClick() {
        // Opens the sign-in screen from the locked overlay's button.
        SignInActivity.Companion.show(getActivity(), null, false);
    }
}
