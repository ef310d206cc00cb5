/*
 * Connects MediaView to its layout: the constructor finds the gallery RecyclerView inside the
 * source view and stores it in the target's field, and unbind clears that field and may run only
 * once.
 */
package com.belvadex.sportxp.app.home.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class MediaView_ViewBinding implements Unbinder {
  private MediaView target;

  @UiThread
  public MediaView_ViewBinding(MediaView target) {
    // The target serves as its own source, so the list must be a descendant of it.
    this(target, target);
  }

  @UiThread
  public MediaView_ViewBinding(MediaView target, View source) {
    this.target = target;

    target.homeGalleryRecyclerView = Utils.findRequiredViewAsType(source, R.id.homeGalleryRecyclerView, "field 'homeGalleryRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MediaView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeGalleryRecyclerView = null;
  }
}
