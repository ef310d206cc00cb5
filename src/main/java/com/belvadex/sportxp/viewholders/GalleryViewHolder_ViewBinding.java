/*
 * Binds a GalleryViewHolder's cover image, media-type icon, media counter and label by id from the
 * source view, and nulls those fields again in unbind. Binding happens entirely in the
 * constructor. After one unbind the stored target is null, so any later unbind throws
 * IllegalStateException.
 */
package com.belvadex.sportxp.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class GalleryViewHolder_ViewBinding implements Unbinder {
  private GalleryViewHolder target;

  @UiThread
  public GalleryViewHolder_ViewBinding(GalleryViewHolder target, View source) {
    this.target = target;

    // The lookups run in field order, and the first id that is missing or holds a view of another
    // class throws, leaving the fields after it unset.
    target.galleryImage = Utils.findRequiredViewAsType(source, R.id.galleryImage, "field 'galleryImage'", ImageView.class);
    target.ivMediaType = Utils.findRequiredViewAsType(source, R.id.ivMediaType, "field 'ivMediaType'", ImageView.class);
    target.tvMediaCounter = Utils.findRequiredViewAsType(source, R.id.tvMediaCounter, "field 'tvMediaCounter'", TextView.class);
    target.galleryLabel = Utils.findRequiredViewAsType(source, R.id.galleryLabel, "field 'galleryLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryViewHolder target = this.target;
    // Reading and nulling the stored target first makes unbind one-shot, and the holder's fields
    // are released only after this check passes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryImage = null;
    target.ivMediaType = null;
    target.tvMediaCounter = null;
    target.galleryLabel = null;
  }
}
