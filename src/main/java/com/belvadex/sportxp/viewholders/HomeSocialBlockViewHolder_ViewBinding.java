/*
 * Binds HomeSocialBlockViewHolder's two images and two text views from the source view by id and
 * clears them on unbind. All four lookups run in the constructor, and each throws when its view is
 * missing or has the wrong class. unbind is CallSuper and single-use, because it nulls the stored
 * target before releasing the fields.
 */
package com.belvadex.sportxp.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class HomeSocialBlockViewHolder_ViewBinding implements Unbinder {
  private HomeSocialBlockViewHolder target;

  @UiThread
  public HomeSocialBlockViewHolder_ViewBinding(HomeSocialBlockViewHolder target, View source) {
    this.target = target;

    // The provider and cover images are separate ids, so swapping them in the layout swaps which
    // image is fit and which is cropped.
    target.homeBlockProviderImage = Utils.findRequiredViewAsType(source, R.id.homeBlockProviderImage, "field 'homeBlockProviderImage'", ImageView.class);
    target.homeBlockCoverImage = Utils.findRequiredViewAsType(source, R.id.homeBlockCoverImage, "field 'homeBlockCoverImage'", ImageView.class);
    target.homeBlockDateText = Utils.findRequiredViewAsType(source, R.id.homeBlockDateText, "field 'homeBlockDateText'", TextView.class);
    target.homeBlockContentText = Utils.findRequiredViewAsType(source, R.id.homeBlockContentText, "field 'homeBlockContentText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSocialBlockViewHolder target = this.target;
    // Repeat calls throw here because the first unbind already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeBlockProviderImage = null;
    target.homeBlockCoverImage = null;
    target.homeBlockDateText = null;
    target.homeBlockContentText = null;
  }
}
