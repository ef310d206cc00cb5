/*
 * Binding for BaseMvpLceFragment that lets the BaseFragment binding handle the parent's fields
 * first and then binds the three state views from the same source tree.
 */
package com.belvadex.library.app.base.mvp;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.belvadex.library.app.base.BaseFragment_ViewBinding;
import com.belvadex.sportxp.R;

public class BaseMvpLceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BaseMvpLceFragment target;

  @UiThread
  public BaseMvpLceFragment_ViewBinding(BaseMvpLceFragment target, View source) {
    // The parent constructor binds BaseFragment's fields before the three fields here are bound.
    super(target, source);
    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.mvp_loadingView, "field 'loadingView'");
    target.contentView = Utils.findRequiredView(source, R.id.mvp_contentView, "field 'contentView'");
    target.errorView = Utils.findRequiredView(source, R.id.mvp_errorView, "field 'errorView'");
  }

  @Override
  public void unbind() {
    BaseMvpLceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.contentView = null;
    target.errorView = null;

    // The parent unbinds last, after this level has checked and cleared its own target, so a
    // repeated unbind throws here before reaching the parent.
    super.unbind();
  }
}
