/*
 * Shows a list of Ranking rows in a RecyclerView and reports row taps to a RankingListener. Data
 * enters through setRankings, addRanking or clearRanking, and each of these redraws the whole
 * list. getItemViewType marks the resident team's row, so onCreateViewHolder inflates a separate
 * layout for it; every other row uses the layout id passed to the constructor. RankingViewHolder
 * then writes each ranking's logo, position and match counts into its views.
 */
package com.belvadex.sportxp.app.team.standing;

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
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.extensions.ExtensionsKt;
import com.belvadex.sportxp.model.Ranking;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends RecyclerView.Adapter {

    public static int VIEW_TYPE_HEADER = 0;
    public static int VIEW_TYPE_RANK = 1;
    public static int VIEW_TYPE_RANK_RESIDENT = 2;
    /**
     * Never null; receives the Ranking of each tapped row.
     */
    private final RankingListener listener;
    /**
     * Layout for non-resident rows; the resident row always uses view_item_ranking_resident.
     */
    private int itemLayout;
    /**
     * The last resident index seen by getItemViewType, or -1 before any is seen.
     * getTeamResidentPosition scans the list instead of reading this field.
     */
    private int teamResidentPosition = -1;
    List<Ranking> items = new ArrayList<>();

    public RankingAdapter(@NonNull RankingListener listener, int layoutId) {
        this.listener = listener;
        this.itemLayout = layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item needs a non-null team, or this throws. Example: with the resident team at
        // index 3, position 3 gets type 2 and every other position gets type 1.
        if (items.get(position).getTeam().getResident()) {
            teamResidentPosition = position;
            return VIEW_TYPE_RANK_RESIDENT;
        }
        return VIEW_TYPE_RANK;
    }

    /**
     * Replaces the contents. Null acts like an empty list, so setRankings(null) clears all rows.
     */
    public void setRankings(List<Ranking> rankingList) {
        items.clear();
        if (rankingList != null) {
            items.addAll(rankingList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows. Null adds nothing but still refreshes the list.
     */
    public void addRanking(List<Ranking> rankingList) {
        if (rankingList != null) {
            items.addAll(rankingList);
        }
        notifyDataSetChanged();
    }

    public void clearRanking() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.size() == 0 ? true : false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The resident layout is chosen by view type, so RecyclerView recycles resident holders
        // only into resident rows. The highlight set in bind therefore never lands on another
        // team.
        if (viewType == VIEW_TYPE_RANK_RESIDENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_ranking_resident, parent, false);
            return new RankingViewHolder(view, true);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new RankingViewHolder(view, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Ranking ranking = items.get(position);
        ((RankingAdapter.RankingViewHolder) holder).bind(ranking);
        // The listener is replaced on each bind, so a recycled view reports its current ranking,
        // not the one it first showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ranking);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getTeamResidentPosition() {
        // Returns the first resident index found by the scan, or 0 when there is none. That 0
        // cannot be told apart from a resident team in the top row.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTeam().getResident()) {
                return i;
            }
        }
        return 0;
    }

    public void setTeamResidentPosition(int teamResidentPosition) {
        this.teamResidentPosition = teamResidentPosition;
    }

    public interface RankingListener {
        void onClick(Ranking ranking);
    }


    public class RankingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivTeamLogo)
        ImageView ivTeamLogo;
        @BindView(R.id.tvTeamRankingPosition)
        TextView tvTeamRankingPosition;
        @BindView(R.id.tvTeamName)
        TextView tvTeamName;
        @BindView(R.id.tvPoints)
        TextView tvPoints;
        @BindView(R.id.tvPlayedMatch)
        TextView tvPlayedMatch;
        @BindView(R.id.tvWins)
        TextView tvWins;
        @BindView(R.id.tvDraw)
        TextView tvDraw;
        @BindView(R.id.tvLoses)
        TextView tvLoses;

        /**
         * Fixed at creation; true only for holders built for the resident view type.
         */
        boolean resident = false;

        public RankingViewHolder(View itemView, boolean resident) {
            super(itemView);
            // Fills the annotated fields, so the inflated layout must contain all eight ids.
            ButterKnife.bind(this, itemView);
            this.resident = resident;
        }

        public void bind(Ranking ranking) {
            // While the logo loads, or if the load fails, the shield placeholder is shown; a
            // fade-in plays when the image arrives.
            Glide.with(ivTeamLogo.getContext())
                    .load(ranking.getTeam().getLogo())
                    .placeholder(R.drawable.shield_placeholder)
                    .animate(android.R.anim.fade_in)
                    .error(R.drawable.shield_placeholder)
                    .into(ivTeamLogo);
            tvTeamRankingPosition.setText(String.valueOf(ranking.getRank()));
            tvTeamName.setText(ranking.getTeam().getName());
            // String concatenation turns each count into text, shown without formatting.
            tvPoints.setText("" + ranking.getPoints());
            tvPlayedMatch.setText("" + ranking.getPlayedMatches());
            tvWins.setText("" + ranking.getWonMatches());
            tvDraw.setText("" + ranking.getDrewMatches());
            tvLoses.setText("" + ranking.getLostMatches());
            if (resident) {
                int color = ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary);
                // Tints the row with the primary color at alpha 170 of 255, about two-thirds
                // opaque.
                ExtensionsKt.setBackgroundWithAlpha(itemView, color, 170);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
