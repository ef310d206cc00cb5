/*
 * Wires the optional title and summary text views of a LiveGameViewHolder from its item view and
 * clears them again on unbind. The constructor must run before unbind, and unbind works only once:
 * it nulls the stored target first, so a second call throws IllegalStateException.
 */
package com.belvadex.sportxp.app.match.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class LiveAdapter$LiveGameViewHolder_ViewBinding implements Unbinder {
  private LiveAdapter.LiveGameViewHolder target;

  @UiThread
  public LiveAdapter$LiveGameViewHolder_ViewBinding(LiveAdapter.LiveGameViewHolder target,
      View source) {
    this.target = target;

    // Optional lookup: a layout without this id leaves the field null instead of failing, which
    // suits holders whose layouts differ in which of the two views they contain.
    target.matchLiveTitle = Utils.findOptionalViewAsType(source, R.id.matchLiveTitle, "field 'matchLiveTitle'", TextView.class);
    target.matchLiveSummary = Utils.findOptionalViewAsType(source, R.id.matchLiveSummary, "field 'matchLiveSummary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveAdapter.LiveGameViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.matchLiveTitle = null;
    target.matchLiveSummary = null;
  }
}
