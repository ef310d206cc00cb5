/*
 * Connects StatsAdapter.PlayerDetailStatCompactRowViewHolder to the three TextViews of a compact
 * row through ButterKnife. The constructor fills the holder's championship, presence and goals
 * fields from the given row view. unbind() first clears the stored holder and then sets the same
 * three fields to null, so the holder keeps no view references afterwards.
 */
package com.belvadex.sportxp.app.playerdetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class StatsAdapter$PlayerDetailStatCompactRowViewHolder_ViewBinding implements Unbinder {
    private StatsAdapter.PlayerDetailStatCompactRowViewHolder target;

    @UiThread
    public StatsAdapter$PlayerDetailStatCompactRowViewHolder_ViewBinding(StatsAdapter.PlayerDetailStatCompactRowViewHolder target, View view) {
        this.target = target;
        // Each lookup is required: a layout that lacks one of these ids, or has something other
        // than a TextView under it, makes construction fail with the quoted field name in the
        // error.
        target.playerDetailStatsCompactChampionshipText = Utils.findRequiredViewAsType(view, R.id.playerDetailStatsCompactChampionshipText, "field 'playerDetailStatsCompactChampionshipText'", TextView.class);
        target.playerDetailStatsCompactPresenceText = Utils.findRequiredViewAsType(view, R.id.playerDetailStatsCompactPresenceText, "field 'playerDetailStatsCompactPresenceText'", TextView.class);
        target.playerDetailStatsCompactGoalsText = Utils.findRequiredViewAsType(view, R.id.playerDetailStatsCompactGoalsText, "field 'playerDetailStatsCompactGoalsText'", TextView.class);
    }

    @Override
    public void unbind() {
        StatsAdapter.PlayerDetailStatCompactRowViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.playerDetailStatsCompactChampionshipText = null;
        target.playerDetailStatsCompactPresenceText = null;
        target.playerDetailStatsCompactGoalsText = null;
    }
}
