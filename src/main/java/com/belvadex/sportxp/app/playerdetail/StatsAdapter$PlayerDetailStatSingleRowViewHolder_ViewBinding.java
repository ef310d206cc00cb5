/*
 * Sets the label and value TextViews of StatsAdapter.PlayerDetailStatSingleRowViewHolder through
 * ButterKnife and clears them again in unbind(). Player data rows and championship statistic rows
 * are inflated from one layout, so this single mapping serves both kinds of row.
 */
package com.belvadex.sportxp.app.playerdetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class StatsAdapter$PlayerDetailStatSingleRowViewHolder_ViewBinding implements Unbinder {
    private StatsAdapter.PlayerDetailStatSingleRowViewHolder target;

    @UiThread
    public StatsAdapter$PlayerDetailStatSingleRowViewHolder_ViewBinding(StatsAdapter.PlayerDetailStatSingleRowViewHolder target, View view) {
        this.target = target;
        target.playerDetailStatsRowLabel = Utils.findRequiredViewAsType(view, R.id.playerDetailStatsRowLabel, "field 'playerDetailStatsRowLabel'", TextView.class);
        target.playerDetailStatsRowText = Utils.findRequiredViewAsType(view, R.id.playerDetailStatsRowText, "field 'playerDetailStatsRowText'", TextView.class);
    }

    @Override
    public void unbind() {
        StatsAdapter.PlayerDetailStatSingleRowViewHolder target = this.target;
        // this.target is set to null before the fields are cleared, so any later unbind() reaches
        // this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.playerDetailStatsRowLabel = null;
        target.playerDetailStatsRowText = null;
    }
}
