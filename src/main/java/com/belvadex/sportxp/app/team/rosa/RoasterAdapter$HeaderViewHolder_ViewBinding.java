/*
 * Binds the titleTextView of a RoasterAdapter.HeaderViewHolder from its header view and nulls it
 * on unbind. unbind can run only once.
 */
package com.belvadex.sportxp.app.team.rosa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class RoasterAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private RoasterAdapter.HeaderViewHolder target;

    @UiThread
    public RoasterAdapter$HeaderViewHolder_ViewBinding(RoasterAdapter.HeaderViewHolder target, View source) {
        this.target = target;

        // Throws if titleTextView is missing from the header layout or is not a TextView.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoasterAdapter.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
    }
}
