/*
 * Binds HomeInstantWinBlockViewHolder's one image field from the source view by id and releases it
 * on unbind. The constructor must have stored a target, and unbind throws if it is called again
 * after the target has been cleared.
 */
package com.belvadex.sportxp.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class HomeInstantWinBlockViewHolder_ViewBinding implements Unbinder {
  private HomeInstantWinBlockViewHolder target;

  @UiThread
  public HomeInstantWinBlockViewHolder_ViewBinding(HomeInstantWinBlockViewHolder target, View source) {
    this.target = target;

    // Throws if instantWinBlockImage is absent from the item view or is not an ImageView.
    target.instantWinBlockImage = Utils.findRequiredViewAsType(source, R.id.instantWinBlockImage, "field 'instantWinBlockImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeInstantWinBlockViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instantWinBlockImage = null;
  }
}
