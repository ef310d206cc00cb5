/*
 * Binds MatchActivity's ticket web-view container field and routes taps on the match detail view
 * to onDetailView; unbind reverses both and throws if called twice.
 */
package com.belvadex.sportxp.app.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class MatchActivity_ViewBinding implements Unbinder {
  private MatchActivity target;

  private View viewMatchDetailView;

  @UiThread
  public MatchActivity_ViewBinding(MatchActivity target) {
    // Without an explicit source, the window's decor view is searched, so any view in the
    // activity's layout is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchActivity_ViewBinding(final MatchActivity target, View source) {
    this.target = target;

    View view;
    target.matchDetailWebViewContainer = Utils.findRequiredViewAsType(source, R.id.matchDetailWebViewContainer, "field 'matchDetailWebViewContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.matchDetailView, "method 'onDetailView'");
    viewMatchDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDetailView();
      }
    });
  }

  /**
   * Subclass bindings that override unbind must call this version so the field and the click
   * listener are cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    MatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.matchDetailWebViewContainer = null;

    viewMatchDetailView.setOnClickListener(null);
    viewMatchDetailView = null;
  }
}
