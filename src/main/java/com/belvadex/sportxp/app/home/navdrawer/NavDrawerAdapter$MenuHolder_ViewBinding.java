/*
 * Finds a MenuHolder's icon image and label text by id under the item view, stores them in its
 * fields, and clears them on unbind. Each lookup fails at once, naming the field, when the id is
 * absent or of another type. The holder reference is dropped before the fields are nulled, so
 * calling unbind twice throws IllegalStateException.
 */
package com.belvadex.sportxp.app.home.navdrawer;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class NavDrawerAdapter$MenuHolder_ViewBinding implements Unbinder {
  private NavDrawerAdapter.MenuHolder target;

  @UiThread
  public NavDrawerAdapter$MenuHolder_ViewBinding(NavDrawerAdapter.MenuHolder target, View source) {
    this.target = target;

    target.iconImage = Utils.findRequiredViewAsType(source, R.id.menu_item_icon, "field 'iconImage'", ImageView.class);
    target.labelText = Utils.findRequiredViewAsType(source, R.id.menu_item_label, "field 'labelText'", TextView.class);
  }

  @Override
  public void unbind() {
    NavDrawerAdapter.MenuHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImage = null;
    target.labelText = null;
  }
}
