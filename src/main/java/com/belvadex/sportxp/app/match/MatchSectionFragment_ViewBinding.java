/*
 * Connects the fragment's view fields and click handlers to views found in the inflated layout,
 * and undoes that in unbind. The constructor looks up each required view by id, assigns it to the
 * target's fields and wires the external link and the sign-in button to the target's methods. It
 * keeps its own references to those two views so unbind can remove their listeners after the
 * target's fields are cleared. unbind can succeed once; a second call throws because the target
 * reference is already null.
 */
package com.belvadex.sportxp.app.match;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvadex.library.app.base.BaseFragment_ViewBinding;
import com.belvadex.sportxp.R;

public class MatchSectionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MatchSectionFragment target;

  private View externalLinkView;
  private View signinButtonView;

  @UiThread
  public MatchSectionFragment_ViewBinding(final MatchSectionFragment target, View source) {
    super(target, source);

    this.target = target;

    // A missing id or a view of another type makes the lookup throw, with the description text
    // naming the field.
    target.matchSectionRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.matchSectionRecyclerView, "field 'matchSectionRecyclerView'", RecyclerView.class);
    target.matchSectionEmptyDataText = Utils.findRequiredViewAsType(source, R.id.matchSectionEmptyDataText, "field 'matchSectionEmptyDataText'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.matchSectionExternalLink, "field 'matchSectionExternalLink' and method 'onExternalLinkClick'");
    target.matchSectionExternalLink = view;
    externalLinkView = view;
    // Debounced so a fast double tap runs the handler once and the login dialog is not stacked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View source) {
        target.onExternalLinkClick();
      }
    });
    target.matchSectionLockedView = Utils.findRequiredView(source, R.id.matchSectionLockedView, "field 'matchSectionLockedView'");
    // The sign-in button has no field on the fragment, only a handler, so this binding is the only
    // holder of its view.
    view = Utils.findRequiredView(source, R.id.matchSectionLockedSigninButton, "method 'onSigninClick'");
    signinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View source) {
        target.onSigninClick();
      }
    });
  }

  @Override public void unbind() {
    MatchSectionFragment target = this.target;
    // A cleared target marks bindings already released, so a repeated unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.matchSectionRecyclerView = null;
    target.matchSectionEmptyDataText = null;
    target.matchSectionExternalLink = null;
    target.matchSectionLockedView = null;

    // Listeners are removed so the views no longer reference the fragment through the anonymous
    // click handlers.
    externalLinkView.setOnClickListener(null);
    externalLinkView = null;
    signinButtonView.setOnClickListener(null);
    signinButtonView = null;

    super.unbind();
  }
}
