/*
 * Fills a gallery list row holder with its image, media-type icon, counter text and label views
 * found under the row's root view, and unbind nulls those four fields again.
 */
package com.belvadex.sportxp.app.home.view.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class GalleryListViewHolder_ViewBinding implements Unbinder {
  private GalleryListViewHolder target;

  @UiThread
  public GalleryListViewHolder_ViewBinding(GalleryListViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.galleryImage = Utils.findRequiredViewAsType(source, R.id.galleryImage, "field 'galleryImage'", ImageView.class);
    target.ivMediaType = Utils.findRequiredViewAsType(source, R.id.ivMediaType, "field 'ivMediaType'", ImageView.class);
    target.tvMediaCounter = Utils.findRequiredViewAsType(source, R.id.tvMediaCounter, "field 'tvMediaCounter'", TextView.class);
    target.galleryLabel = Utils.findRequiredViewAsType(source, R.id.galleryLabel, "field 'galleryLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    GalleryListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind stop at the check above instead of
    // running again.
    this.target = null;

    target.galleryImage = null;
    target.ivMediaType = null;
    target.tvMediaCounter = null;
    target.galleryLabel = null;
  }
}
