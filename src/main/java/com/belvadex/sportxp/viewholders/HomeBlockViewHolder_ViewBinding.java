/*
 * Binds HomeBlockViewHolder's single image field from the source view by id and clears it on
 * unbind. unbind is marked CallSuper, so subclasses overriding it must call it. It works only once
 * per binding.
 */
package com.belvadex.sportxp.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class HomeBlockViewHolder_ViewBinding implements Unbinder {
  private HomeBlockViewHolder target;

  @UiThread
  public HomeBlockViewHolder_ViewBinding(HomeBlockViewHolder target, View source) {
    this.target = target;

    // Throws if the item view holds no homeBlockImageView or holds one that is not an ImageView.
    target.homeBlockImageView = Utils.findRequiredViewAsType(source, R.id.homeBlockImageView, "field 'homeBlockImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeBlockViewHolder target = this.target;
    // The target was nulled by the first unbind, so a repeat call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeBlockImageView = null;
  }
}
