/*
 * Fills the views of a LiveViewHolder from its item view and nulls them again on unbind. Every
 * lookup is required, so each layout handed to this holder must contain all five ids. unbind
 * clears the target reference before the fields, so calling it a second time throws
 * IllegalStateException.
 */
package com.belvadex.sportxp.app.match.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class LiveAdapter$LiveViewHolder_ViewBinding implements Unbinder {
  private LiveAdapter.LiveViewHolder target;

  @UiThread
  public LiveAdapter$LiveViewHolder_ViewBinding(LiveAdapter.LiveViewHolder target, View source) {
    this.target = target;

    // Required lookup: a missing id, or a view of another class, fails at once with an exception
    // that names the field.
    target.matchLiveMinute = Utils.findRequiredViewAsType(source, R.id.matchLiveMinute, "field 'matchLiveMinute'", TextView.class);
    target.matchLiveImage = Utils.findRequiredViewAsType(source, R.id.matchLiveImage, "field 'matchLiveImage'", ImageView.class);
    // Fetched as a plain View with no cast, since only its background is ever changed.
    target.matchLiveBackgroundImage = Utils.findRequiredView(source, R.id.matchLiveBackgroundImage, "field 'matchLiveBackgroundImage'");
    target.matchLiveTitle = Utils.findRequiredViewAsType(source, R.id.matchLiveTitle, "field 'matchLiveTitle'", TextView.class);
    target.matchLiveSummary = Utils.findRequiredViewAsType(source, R.id.matchLiveSummary, "field 'matchLiveSummary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveAdapter.LiveViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.matchLiveMinute = null;
    target.matchLiveImage = null;
    target.matchLiveBackgroundImage = null;
    target.matchLiveTitle = null;
    target.matchLiveSummary = null;
  }
}
