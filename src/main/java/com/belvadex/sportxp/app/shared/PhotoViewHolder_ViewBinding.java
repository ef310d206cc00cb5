/*
 * Binds the photoImage ImageView of a PhotoViewHolder's item view and clears it again on unbind.
 */
package com.belvadex.sportxp.app.shared;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class PhotoViewHolder_ViewBinding implements Unbinder {
    private PhotoViewHolder target;

    @UiThread
    public PhotoViewHolder_ViewBinding(PhotoViewHolder target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not an ImageView.
        target.photoImage = Utils.findRequiredViewAsType(source, R.id.photoImage, "field 'photoImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        PhotoViewHolder target = this.target;
        // Calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoImage = null;
    }
}
