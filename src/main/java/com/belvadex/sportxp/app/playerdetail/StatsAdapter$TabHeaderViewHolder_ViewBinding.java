/*
 * Attaches the header TextView of StatsAdapter.TabHeaderViewHolder through ButterKnife when the
 * holder is built. unbind() detaches it once, and a repeated call throws IllegalStateException
 * because the stored holder is already null.
 */
package com.belvadex.sportxp.app.playerdetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class StatsAdapter$TabHeaderViewHolder_ViewBinding implements Unbinder {
    private StatsAdapter.TabHeaderViewHolder target;

    @UiThread
    public StatsAdapter$TabHeaderViewHolder_ViewBinding(StatsAdapter.TabHeaderViewHolder target, View view) {
        this.target = target;
        target.playerDetailTabHeaderText = Utils.findRequiredViewAsType(view, R.id.playerDetailTabHeaderText, "field 'playerDetailTabHeaderText'", TextView.class);
    }

    @Override
    public void unbind() {
        StatsAdapter.TabHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.playerDetailTabHeaderText = null;
    }
}
