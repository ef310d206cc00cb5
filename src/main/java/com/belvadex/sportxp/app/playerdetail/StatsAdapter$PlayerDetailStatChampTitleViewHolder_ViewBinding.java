/*
 * Connects StatsAdapter.PlayerDetailStatChampTitleViewHolder to its layout through ButterKnife.
 * The constructor finds the title TextView in the row view and stores it on the holder, and
 * unbind() clears both the holder reference and that field.
 */
package com.belvadex.sportxp.app.playerdetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class StatsAdapter$PlayerDetailStatChampTitleViewHolder_ViewBinding implements Unbinder {
    private StatsAdapter.PlayerDetailStatChampTitleViewHolder target;

    @UiThread
    public StatsAdapter$PlayerDetailStatChampTitleViewHolder_ViewBinding(StatsAdapter.PlayerDetailStatChampTitleViewHolder target, View view) {
        this.target = target;
        target.playerDetailStatsItemChampTitle = Utils.findRequiredViewAsType(view, R.id.playerDetailStatsItemChampTitle, "field 'playerDetailStatsItemChampTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        StatsAdapter.PlayerDetailStatChampTitleViewHolder target = this.target;
        // The holder reference is cleared on the first call, so a second unbind() fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.playerDetailStatsItemChampTitle = null;
    }
}
