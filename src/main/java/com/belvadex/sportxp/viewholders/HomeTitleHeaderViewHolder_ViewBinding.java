/*
 * Binds HomeTitleHeaderViewHolder's title text view from the source view by id and nulls it on
 * unbind. The view id is the same one HomeMatchViewHolder binds for its header. unbind is
 * CallSuper and throws if it is called after the target has been cleared.
 */
package com.belvadex.sportxp.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class HomeTitleHeaderViewHolder_ViewBinding implements Unbinder {
  private HomeTitleHeaderViewHolder target;

  @UiThread
  public HomeTitleHeaderViewHolder_ViewBinding(HomeTitleHeaderViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout lacks homeBlockTitleHeaderText or holds a view there that is not a
    // TextView.
    target.homeBlockTitleHeaderText = Utils.findRequiredViewAsType(source, R.id.homeBlockTitleHeaderText, "field 'homeBlockTitleHeaderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTitleHeaderViewHolder target = this.target;
    // The stored target is null after the first unbind, so this check turns a second call into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeBlockTitleHeaderText = null;
  }
}
