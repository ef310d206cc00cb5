/*
 * Base class for match adapters that share one match and a header row type. Subclasses read the
 * protected match to build their rows and use isEmpty to report whether they have anything to
 * show. HeaderViewHolder puts a string resource into a section title.
 */
package com.belvadex.sportxp.app.match.adapters;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvadex.sportxp.R;
import com.belvadex.sportxp.model.Match;

public abstract class SectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Subclasses keep their own view type ids away from 0.
     */
    protected static final int VIEW_TYPE_HEADER = 0;
    protected Match match;

    public void setMatch(Match match) {
        this.match = match;
        // Refreshes every row, since the counts and types all come from the new match.
        notifyDataSetChanged();
    }

    /**
     * PlayersAdapter returns true here when there is no match or no players.
     */
    public abstract boolean isEmpty();

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.matchSectionTitleText)
        TextView matchSectionTitleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setTitle(@StringRes int title) {
            matchSectionTitleText.setText(title);
        }
    }
}
