/*
 * Binds the photo, shirt number and name views of a RoasterAdapter.PlayersViewHolder from a player
 * row, and nulls all three on unbind.
 */
package com.belvadex.sportxp.app.team.rosa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class RoasterAdapter$PlayersViewHolder_ViewBinding implements Unbinder {
    private RoasterAdapter.PlayersViewHolder target;

    @UiThread
    public RoasterAdapter$PlayersViewHolder_ViewBinding(RoasterAdapter.PlayersViewHolder target, View source) {
        this.target = target;

        // Lookups run in order and throw on the first id that is missing or has the wrong view
        // class, leaving the later fields unassigned.
        target.ivPlayerPhoto = Utils.findRequiredViewAsType(source, R.id.ivPlayerPhoto, "field 'ivPlayerPhoto'", ImageView.class);
        target.tvPlayerNumber = Utils.findRequiredViewAsType(source, R.id.tvPlayerNumber, "field 'tvPlayerNumber'", TextView.class);
        target.tvPlayerName = Utils.findRequiredViewAsType(source, R.id.tvPlayerName, "field 'tvPlayerName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoasterAdapter.PlayersViewHolder target = this.target;
        // A cleared binding throws here rather than clearing again. Overrides of unbind must call
        // this one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPlayerPhoto = null;
        target.tvPlayerNumber = null;
        target.tvPlayerName = null;
    }
}
