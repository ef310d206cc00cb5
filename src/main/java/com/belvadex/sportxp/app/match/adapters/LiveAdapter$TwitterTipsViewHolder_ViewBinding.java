/*
 * Binds the close icon of a TwitterTipsViewHolder from its item view and nulls it on unbind. As
 * with the other bindings, the target reference is cleared first, so a second unbind throws
 * IllegalStateException.
 */
package com.belvadex.sportxp.app.match.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class LiveAdapter$TwitterTipsViewHolder_ViewBinding implements Unbinder {
  private LiveAdapter.TwitterTipsViewHolder target;

  @UiThread
  public LiveAdapter$TwitterTipsViewHolder_ViewBinding(LiveAdapter.TwitterTipsViewHolder target,
      View source) {
    this.target = target;

    // Required lookup: the tips layout must contain this id, or creating the holder fails.
    target.twitterTipsClose = Utils.findRequiredViewAsType(source, R.id.twitterTipsClose, "field 'twitterTipsClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveAdapter.TwitterTipsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.twitterTipsClose = null;
  }
}
