/*
 * Shows a match's live events as a RecyclerView list, with a section header at position 0 and one
 * action per later position. getItemCount, getItemViewType and onBindViewHolder each call
 * getFilteredActions afresh on actionList, so all three index the same newest-first list, shifted
 * by one for the header. getItemViewType maps an action's category, and for team events which side
 * acted, to a view type; onCreateViewHolder chooses a layout and holder class for that type;
 * onBindViewHolder casts the holder back to that class and fills it. setLiveActions swaps the list
 * and redraws every row.
 */
package com.belvadex.sportxp.app.match.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvadex.sportxp.R;
import com.belvadex.sportxp.extensions.ExtensionsKt;
import com.belvadex.sportxp.model.Action;
import com.belvadex.sportxp.model.Match;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class LiveAdapter extends SectionAdapter<RecyclerView.ViewHolder> {
    /**
     * Row type ids; onCreateViewHolder and onBindViewHolder dispatch on them, so they must stay
     * distinct from one another and from the header type.
     */
    private static final int VIEW_TYPE_ACTION_GAME_START = 1;
    private static final int VIEW_TYPE_ACTION_GAME_END = 2;
    private static final int VIEW_TYPE_ACTION_HOUSE = 3;
    private static final int VIEW_TYPE_ACTION_GUEST = 4;
    private static final int VIEW_TYPE_TWITTER_TIPS = 5;

    private static final int VIEW_TYPE_FIRST_HALF = 6;
    private static final int VIEW_TYPE_SECOND_HALF = 7;
    private static final int VIEW_TYPE_ACTION_GOAL_HOME = 8;
    private static final int VIEW_TYPE_ACTION_GOAL_GUEST = 9;
    private static final int VIEW_TYPE_ACTION_GENERIC = 10;

    /**
     * May be null until setLiveActions runs; the filter treats null as empty, so the list then
     * shows only the header.
     */
    private List<Action> actionList;

    private LiveAdapterListener listener;

    /**
     * Stores the caller's list itself rather than a copy, and notifyDataSetChanged rebinds every
     * row because no finer change information is computed.
     */
    public void setLiveActions(List<Action> actionList) {
        this.actionList = actionList;
        notifyDataSetChanged();
    }

    public LiveAdapter(LiveAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Start, end, half-time, second-half and generic types share LiveGameViewHolder with different
     * layouts; guest, goal and house types use LiveViewHolder, whose layouts must therefore
     * contain all five of its bound views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type comes only from position 0 in getItemViewType.
        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_section_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_TYPE_TWITTER_TIPS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_twitter_tips, parent, false);
            return new TwitterTipsViewHolder(view);
        } else if (viewType == VIEW_TYPE_ACTION_GAME_START) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_live_start, parent, false);
            return new LiveGameViewHolder(view);
        } else if (viewType == VIEW_TYPE_ACTION_GAME_END) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_live_end, parent, false);
            return new LiveGameViewHolder(view);
        } else if (viewType == VIEW_TYPE_FIRST_HALF) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_live_first_half, parent, false);
            return new LiveGameViewHolder(view);
        } else if (viewType == VIEW_TYPE_SECOND_HALF) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_live_second_half, parent, false);
            return new LiveGameViewHolder(view);
        } else if (viewType == VIEW_TYPE_ACTION_GENERIC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_live_generic, parent, false);
            return new LiveGameViewHolder(view);
        } else if (viewType == VIEW_TYPE_ACTION_GUEST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_live_guest, parent, false);
            return new LiveViewHolder(view);
        } else if (viewType == VIEW_TYPE_ACTION_GOAL_HOME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_live_house_goal, parent, false);
            return new LiveViewHolder(view);
        } else if (viewType == VIEW_TYPE_ACTION_GOAL_GUEST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_live_guest_goal, parent, false);
            return new LiveViewHolder(view);
        } else {
            // Catch-all: VIEW_TYPE_ACTION_HOUSE and any type not listed above get the home-side
            // layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_item_match_live_house, parent, false);
            return new LiveViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position so that the casts below match the holder class
        // onCreateViewHolder picked for that same type.
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_HEADER) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.setTitle(R.string.match_section_live);
        } else if (viewType == VIEW_TYPE_TWITTER_TIPS) {
            TwitterTipsViewHolder twitterTipsViewHolder = (TwitterTipsViewHolder) holder;
            twitterTipsViewHolder.twitterTipsClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            // Position p shows filtered item p - 1 because the header takes position 0; with three
            // actions, positions 1 to 3 map to indices 0 to 2.
            List<Action> actions = getFilteredActions(this.actionList);
            final Action action = actions.get(position - 1);

            // Only the five match-level types bind through LiveGameViewHolder; goal, guest and
            // house rows take the default branch, which also passes this.match.
            switch (viewType) {
                case VIEW_TYPE_ACTION_GAME_START:
                    ((LiveGameViewHolder) holder).bind(action);
                    break;
                case VIEW_TYPE_ACTION_GAME_END:
                    ((LiveGameViewHolder) holder).bind(action);
                    break;
                case VIEW_TYPE_FIRST_HALF:
                    ((LiveGameViewHolder) holder).bind(action);
                    break;
                case VIEW_TYPE_SECOND_HALF:
                    ((LiveGameViewHolder) holder).bind(action);
                    break;
                case VIEW_TYPE_ACTION_GENERIC:
                    ((LiveGameViewHolder) holder).bind(action);
                    break;
                default:
                    ((LiveViewHolder) holder).bind(this.match, action);
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per filtered action plus the header, so a null or empty list still gives a count
        // of 1.
        return getFilteredActions(this.actionList).size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }

        List<Action> actions = getFilteredActions(actionList);
        // Same filtered list and same one-row offset as onBindViewHolder, so a position resolves
        // to the same action in both.
        Action action = actions.get(position - 1);

        // Categories are tested in this order and case is ignored here. Goals are split by side,
        // and all other kept categories fall through to guest or house by isGuestAction; for
        // example, a "cardyellow" action that is not a guest action ends at VIEW_TYPE_ACTION_HOUSE
        // and gets the house layout in a LiveViewHolder.
        if ("game_start".equalsIgnoreCase(action.category)) {
            return VIEW_TYPE_ACTION_GAME_START;
        } else if ("game_end".equalsIgnoreCase(action.category)
                || "status_interrupted".equalsIgnoreCase(action.category)) {
            // "status_interrupted" shares the end-of-game layout; LiveGameViewHolder.bind then
            // gives it its own title.
            return VIEW_TYPE_ACTION_GAME_END;
        } else if ("period_end_first".equalsIgnoreCase(action.category)) {
            return VIEW_TYPE_FIRST_HALF;
        } else if ("period_start_second".equalsIgnoreCase(action.category)) {
            return VIEW_TYPE_SECOND_HALF;
        } else if ("generic".equalsIgnoreCase(action.category)) {
            return VIEW_TYPE_ACTION_GENERIC;
        } else if ("goal_own".equalsIgnoreCase(action.category)
                || "goal_standard_penaltykick".equalsIgnoreCase(action.category)
                || "goal_standard".equalsIgnoreCase(action.category)) {
            if (action.isGuestAction()) {
                return VIEW_TYPE_ACTION_GOAL_GUEST;
            } else {
                return VIEW_TYPE_ACTION_GOAL_HOME;
            }

        } else if (action.isGuestAction()) {
            return VIEW_TYPE_ACTION_GUEST;
        }
        return VIEW_TYPE_ACTION_HOUSE;
    }

    @Override
    public boolean isEmpty() {
        // True when nothing but the header would be shown, even though getItemCount still reports
        // 1 in that case.
        return actionList == null || getFilteredActions(actionList).size() == 0;
    }

    // Keeps only the supported categories, newest first (input order reversed).
    public List<Action> getFilteredActions(List<Action> actions) {
        // A new list is built on every call, so callers never share or change one another's
        // result.
        List<Action> filteredActions = new ArrayList<>();
        if (actions == null || actions.size() == 0) {
            return filteredActions;
        }
        // Each kept action is inserted at index 0, so input [A, B, C] comes out as [C, B, A].
        // Categories are compared case-sensitively here, and any category not listed, or a null
        // one, drops the action.
        for (Action action : actions) {
            if ("game_start".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("game_end".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("period_end_first".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("period_start_second".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("status_interrupted".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("goal_standard".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("goal_standard_penaltykick".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("goal_own".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("shot".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("cardred".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("cardyellow".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("penaltykick".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("substitution_in".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("substitution_out".equals(action.category)) {
                filteredActions.add(0, action);
            } else if ("generic".equals(action.category)) {
                filteredActions.add(0, action);
            }
        }
        return filteredActions;
    }

    /**
     * Holder for team events such as goals, cards, shots, substitutions and penalty kicks.
     * RecyclerView reuses holders across actions, so bind restores every view it styles before
     * applying the new action's look.
     */
    public static class LiveViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.matchLiveMinute)
        TextView matchLiveMinute;

        @BindView(R.id.matchLiveImage)
        ImageView matchLiveImage;

        @BindView(R.id.matchLiveBackgroundImage)
        View matchLiveBackgroundImage;

        @BindView(R.id.matchLiveTitle)
        TextView matchLiveTitle;

        @BindView(R.id.matchLiveSummary)
        TextView matchLiveSummary;

        public LiveViewHolder(View itemView) {
            super(itemView);

            // Fills the five @BindView fields; each is required, so every layout given to this
            // holder must contain all of them.
            ButterKnife.bind(this, itemView);
        }

        public void bind(Match match, Action action) {
            Context context = matchLiveMinute.getContext();

            // Reset step: without it, a recycled holder that last showed a goal would keep its
            // coloured band and white text, and an icon from a card or substitution would remain.
            matchLiveBackgroundImage.setBackground(null);

            matchLiveMinute.setTextColor(ContextCompat.getColor(context, R.color.action_summary_text));
            matchLiveTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
            matchLiveSummary.setTextColor(ContextCompat.getColor(context, R.color.action_summary_text));

            matchLiveImage.setVisibility(View.VISIBLE);
            matchLiveImage.setImageBitmap(null);
            // The minute gets an apostrophe appended, so a clockTime of 67 shows as "67'".
            matchLiveMinute.setText(action.clockTime + "\'");

            // Goals get white text on a coloured band: guest goals use a fixed colour, home goals
            // use colorPrimary passed with an alpha value of 140 to the extension helper.
            if (action.category.equalsIgnoreCase("goal_standard")
                    || action.category.equalsIgnoreCase("goal_own")
                    || action.category.equalsIgnoreCase("goal_standard_penaltykick")) {

                matchLiveTitle.setTextColor(Color.WHITE);
                matchLiveSummary.setTextColor(Color.WHITE);

                if (action.isGuestAction()) {
                    matchLiveBackgroundImage.setBackgroundColor(
                            ContextCompat.getColor(
                                    context,
                                    R.color.live_goal_guest_background));
                } else {
                    ExtensionsKt.setBackgroundWithAlpha(matchLiveBackgroundImage,
                            ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary), 140);
                }
            }


            // Each branch sets the title, for non-goals an icon, and a summary built from the
            // player's last name. A NullPointerException, for example when no player is attached,
            // switches to a fallback string, while substitutions show an empty summary. Goals set
            // no icon, so the image cleared above stays blank.
            if ("goal_standard".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_goal);

                try {
                    matchLiveSummary.setText(context.getString(R.string.action_desc_goal, action.player.getLastName()));
                } catch (NullPointerException e) {
                    matchLiveSummary.setText(R.string.action_desc_goal_fallback);
                }
            } else if ("goal_own".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_goal_own);

                try {
                    matchLiveSummary.setText(context.getString(R.string.action_desc_goal_own, action.player.getLastName()));
                } catch (NullPointerException e) {
                    matchLiveSummary.setText(R.string.action_desc_goal_own_fallback);
                }
            } else if ("goal_standard_penaltykick".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_goal);

                try {
                    matchLiveSummary.setText(context.getString(R.string.action_desc_goal_penalty, action.player.getLastName()));
                } catch (NullPointerException e) {
                    matchLiveSummary.setText(R.string.action_desc_goal_penalty_fallback);
                }
            } else if ("substitution_in".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_substitution_in);
                matchLiveImage.setImageResource(R.drawable.action_substitution_in);

                try {
                    matchLiveSummary.setText(context.getString(R.string.action_desc_substitution_in, action.player.getLastName()));
                } catch (NullPointerException e) {
                    matchLiveSummary.setText("");
                }
            } else if ("substitution_out".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_substitution_out);
                matchLiveImage.setImageResource(R.drawable.action_substitution_out);

                try {
                    matchLiveSummary.setText(context.getString(R.string.action_desc_substitution_out, action.player.getLastName()));
                } catch (NullPointerException e) {
                    matchLiveSummary.setText("");
                }
            } else if ("cardyellow".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_cardyellow);
                matchLiveImage.setImageResource(R.drawable.action_card_yellow);

                try {
                    matchLiveSummary.setText(context.getString(R.string.action_desc_cardyellow, action.player.getLastName()));
                } catch (NullPointerException e) {
                    matchLiveSummary.setText(R.string.action_desc_cardyellow_fallback);
                }
            } else if ("cardred".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_cardred);
                matchLiveImage.setImageResource(R.drawable.action_card_red);

                try {
                    matchLiveSummary.setText(context.getString(R.string.action_desc_cardred, action.player.getLastName()));
                } catch (NullPointerException e) {
                    matchLiveSummary.setText(R.string.action_desc_cardred_fallback);
                }
            } else if ("shot".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_shot);
                matchLiveImage.setImageResource(R.drawable.action_generic);

                try {
                    matchLiveSummary.setText(context.getString(R.string.action_desc_tiro, action.player.getLastName()));
                } catch (NullPointerException e) {
                    matchLiveSummary.setText(R.string.action_desc_tiro_fallback);
                }
            } else if ("penaltykick".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_penaltykick);
                matchLiveImage.setImageResource(R.drawable.action_penaltykick);

                try {
                    // The penalty kick summary names the team rather than a player, so here it is
                    // a missing team that leads to the fallback.
                    matchLiveSummary.setText(context.getString(R.string.action_desc_penaltykick, action.team.getName()));
                } catch (NullPointerException e) {
                    matchLiveSummary.setText(R.string.action_desc_penaltykick_fallback);
                }
            }
        }

        /**
         * Returns whatever summary text the last bind wrote.
         */
        public String getDescription() {
            return matchLiveSummary.getText().toString();
        }
    }

    /**
     * Click callback taking the tapped view and its action; the adapter keeps the instance passed
     * to its constructor.
     */
    public interface LiveAdapterListener {
        void onActionClick(View view, Action action);
    }

    /**
     * Holder for match-level rows: start, end or interruption, half-time markers and generic
     * notes. Its two text views are optional bindings because these layouts need not contain both.
     */
    public static class LiveGameViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.matchLiveTitle)
        TextView matchLiveTitle;

        @Nullable
        @BindView(R.id.matchLiveSummary)
        TextView matchLiveSummary;

        Context context;

        public LiveGameViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Context cached once at construction for the string lookups in bind.
            this.context = itemView.getContext();
        }

        /**
         * Only the title is set, and only for four categories; first-half and second-half actions
         * change nothing here, so those rows show their inflated layout as it is.
         */
        public void bind(Action action) {
            if ("game_start".equalsIgnoreCase(action.category)) {
                String title = context.getResources().getString(R.string.action_desc_game_start);
                matchLiveTitle.setText(title);
            } else if ("game_end".equalsIgnoreCase(action.category)) {
                // A clockTime of 0 selects the fallback text; 93 is turned into the string "93"
                // and formatted into the end-of-game message.
                if (action.clockTime != 0) {
                    matchLiveTitle.setText(context.getString(R.string.action_desc_game_end, action.clockTime + ""));
                } else {
                    matchLiveTitle.setText(R.string.action_desc_game_end_fallback);
                }
            } else if ("status_interrupted".equalsIgnoreCase(action.category)) {
                matchLiveTitle.setText(R.string.action_title_game_interrupted);
            } else if ("generic".equalsIgnoreCase(action.category)) {
                try {
                    matchLiveTitle.setText(action.note);
                } catch (NullPointerException e) {
                    matchLiveTitle.setText(R.string.action_desc_goal_fallback);
                }
            }
        }

        public String getDescription() {
            return matchLiveSummary.getText().toString();
        }
    }

    /**
     * Holder for the tips row; its only bound view is the close icon, which is required in its
     * layout.
     */
    public static class TwitterTipsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.twitterTipsClose)
        ImageView twitterTipsClose;

        public TwitterTipsViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
