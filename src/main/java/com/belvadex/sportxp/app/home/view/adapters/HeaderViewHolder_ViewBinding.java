/*
 * Binds a HeaderViewHolder's one text view from the item view and clears it on unbind. The lookup
 * fails at bind time, naming tvHeaderText, if the id is missing or not a TextView; unbind nulls
 * the holder reference first, so a second unbind throws.
 */
package com.belvadex.sportxp.app.home.view.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class HeaderViewHolder_ViewBinding implements Unbinder {
  private HeaderViewHolder target;

  @UiThread
  public HeaderViewHolder_ViewBinding(HeaderViewHolder target, View source) {
    this.target = target;

    target.tvHeaderText = Utils.findRequiredViewAsType(source, R.id.tvHeaderText, "field 'tvHeaderText'", TextView.class);
  }

  @Override
  public void unbind() {
    HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderText = null;
  }
}
