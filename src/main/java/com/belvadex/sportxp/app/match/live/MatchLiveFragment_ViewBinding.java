/*
 * Connects MatchLiveFragment to its layout by finding each required view by id and assigning it to
 * the matching field, failing with the quoted field name if one is missing or of the wrong type.
 * The sign-in button gets a debouncing click listener that calls onSigninClick. unbind undoes all
 * of this, clearing the fields and listener before the superclass unbinds, and throws if called a
 * second time.
 */
package com.belvadex.sportxp.app.match.live;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvadex.library.app.base.BaseFragment_ViewBinding;
import com.belvadex.sportxp.R;

public class MatchLiveFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MatchLiveFragment target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View signinButtonView;

  @UiThread
  public MatchLiveFragment_ViewBinding(final MatchLiveFragment target, View source) {
    super(target, source);

    this.target = target;

    target.matchSectionRecyclerView = Utils.findRequiredViewAsType(source, R.id.matchSectionRecyclerView, "field 'matchSectionRecyclerView'", RecyclerView.class);
    target.matchSectionEmptyDataText = Utils.findRequiredViewAsType(source, R.id.matchSectionEmptyDataText, "field 'matchSectionEmptyDataText'", TextView.class);
    target.matchSectionLockedView = Utils.findRequiredView(source, R.id.matchSectionLockedView, "field 'matchSectionLockedView'");
    signinButtonView = Utils.findRequiredView(source, R.id.matchSectionLockedSigninButton, "method 'onSigninClick'");
    signinButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSigninClick();
      }
    });
  }

  @Override
  public void unbind() {
    MatchLiveFragment target = this.target;
    // A cleared target marks a finished unbind, so repeating it is reported instead of silently
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.matchSectionRecyclerView = null;
    target.matchSectionEmptyDataText = null;
    target.matchSectionLockedView = null;

    // Detaching the listener stops a late click from reaching a fragment whose views are cleared.
    signinButtonView.setOnClickListener(null);
    signinButtonView = null;

    super.unbind();
  }
}
