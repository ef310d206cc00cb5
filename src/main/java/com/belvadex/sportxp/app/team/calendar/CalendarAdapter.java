/*
 * Shows a list of matches in a RecyclerView, one inflated row per match, and reports row taps to a
 * MatchAdapterListener. Callers replace, append to or clear the adapter's own list, and each
 * change redraws every row. Each row's holder renders the team logos and names, the league, the
 * date, and a score box whose content and colours depend on the match status. getLastMatchPosition
 * scans the same list to find where the already-started matches end.
 */
package com.belvadex.sportxp.app.team.calendar;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belvadex.library.utils.DateUtils;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.model.Match;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MatchViewHolder> {
    private final MatchAdapterListener listener;
    /**
     * Layout resource inflated for every row, so the same adapter can back different row designs.
     * It must contain every id that MatchViewHolder binds.
     */
    private int itemLayout;

    /**
     * Owned by the adapter. Callers' elements are copied in and their lists are never kept, so
     * later edits to those lists do not show until the next set or add.
     */
    private List<Match> matches = new ArrayList<>();

    public CalendarAdapter(@NonNull MatchAdapterListener listener, int layoutId) {
        this.listener = listener;
        this.itemLayout = layoutId;
    }

    /**
     * Replaces the contents, and a null list leaves the adapter empty.
     */
    public void setMatches(List<Match> matches) {
        this.matches.clear();
        if (matches != null) {
            this.matches.addAll(matches);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing matches. A null list changes nothing but still triggers a full
     * redraw.
     */
    public void addMatches(List<Match> matches) {
        if (matches != null) {
            this.matches.addAll(matches);
        }
        notifyDataSetChanged();
    }

    public void clearMatches() {
        this.matches.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return matches.size() == 0;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new MatchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        final Match match = matches.get(position);
        holder.bind(match);
        // The listener is reset on every bind because holders are recycled. Capturing the final
        // match means a tap reports the match shown now, not one bound earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMatchClick(match);
            }
        });
    }

    @Override
    public int getItemCount() {
        return matches.size();
    }

    /** Index of the last match already started, or -1 if none. */
    public int getLastMatchPosition() {

        // Counts the leading run of matches dated before now and stops at the first one that is
        // not, so the list is expected in date order. For dates past, past, future the count is 2
        // and the method returns 1. An empty list, or a first match that is not yet past, returns
        // -1.
        int position = 0;
        for (int i = 0; i < matches.size(); i++) {
            if (!matches.get(i).matchDate.before(new Date())) {
                break;
            } else {
                position++;
            }
        }
        return position - 1;
    }

    public interface MatchAdapterListener {
        void onMatchClick(Match match);
    }

    public class MatchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivTeamHomeLogo)
        ImageView ivTeamHomeLogo;
        @BindView(R.id.tvTeamHomeName)
        TextView tvTeamHomeName;
        @BindView(R.id.ivTeamGuestLogo)
        ImageView ivTeamGuestLogo;
        @BindView(R.id.tvTeamGuestName)
        TextView tvTeamGuestName;
        @BindView(R.id.tvScore)
        TextView tvScore;
        @BindView(R.id.tvMatchTime)
        TextView tvMatchTime;
        @BindView(R.id.tvLeague)
        TextView tvLeague;
        @BindView(R.id.calendarBackground)
        View calendarBackground;

        public MatchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Match match) {
            Glide.with(itemView.getContext())
                    .load(match.homeTeam.getLogo())
                    .placeholder(R.drawable.shield_placeholder)
                    .error(R.drawable.shield_placeholder)
                    .animate(android.R.anim.fade_in)
                    .into(ivTeamHomeLogo);
            Glide.with(itemView.getContext())
                    .load(match.guestTeam.getLogo())
                    .placeholder(R.drawable.shield_placeholder)
                    .error(R.drawable.shield_placeholder)
                    .animate(android.R.anim.fade_in)
                    .into(ivTeamGuestLogo);
            tvTeamHomeName.setText(match.homeTeam.getName());
            tvTeamGuestName.setText(match.guestTeam.getName());
            tvLeague.setText(match.championship.getLeague());


            // Status is compared ignoring case, and a null or unknown status falls to the last
            // branch. Every branch sets the text, background and text colour, so a recycled row
            // never keeps the styling of its previous match.
            if ("IN_PROGRESS".equalsIgnoreCase(match.status)) {
                // Locale.US keeps the digits ASCII, so scores 2 and 1 give "2 - 1".
                tvScore.setText(String.format(Locale.US, "%d - %d", (match.homeScore), (match.guestScore)));
                tvScore.setBackgroundColor(Color.RED);
                tvScore.setTextColor(Color.WHITE);

            } else if ("FINISHED".equalsIgnoreCase(match.status)) {
                tvScore.setText(String.format(Locale.US, "%d - %d", (match.homeScore), (match.guestScore)));
                tvScore.setBackgroundColor(ContextCompat.getColor(tvScore.getContext(), R.color.calendarScoreBackgroundNormal));
                tvScore.setTextColor(Color.BLACK);

            } else {
                // When the match has not started, the box shows the kickoff time as hours and
                // minutes instead of a score.
                tvScore.setText(DateUtils.formatDate(match.matchDate, "HH:mm"));
                tvScore.setBackgroundColor(ContextCompat.getColor(tvScore.getContext(), R.color.calendarScoreBackgroundFuture));
                tvScore.setTextColor(Color.BLACK);
            }

            String date = DateUtils.formatDate(match.matchDate, "EEE dd MMM yyyy");
            tvMatchTime.setText(date);
        }
    }
}
