/*
 * Connects a ListFragment's view fields to views in an inflated layout, and clears them again. The
 * constructor lets the base binding run first. It then looks up the swipe-refresh container and
 * the list, which must exist, and the optional background and empty-text views. unbind nulls every
 * field set here before handing off to the base unbind, and works only once per binding.
 */
package com.belvadex.sportxp.app.base;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belvadex.library.app.base.BaseFragment_ViewBinding;
import com.belvadex.sportxp.R;

public class ListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ListFragment target;

  @UiThread
  public ListFragment_ViewBinding(ListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Optional lookups leave these fields null when the layout lacks the view.
    target.backgroundImageView = Utils.findOptionalViewAsType(source, R.id.listBackgroundImage, "field 'backgroundImageView'", ImageView.class);
    target.emprtyTextView = Utils.findOptionalViewAsType(source, R.id.listEmptyText, "field 'emprtyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ListFragment target = this.target;
    // A second unbind finds the stored target already null, so it throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.recyclerView = null;
    target.backgroundImageView = null;
    target.emprtyTextView = null;

    super.unbind();
  }
}
