/*
 * ButterKnife binding for BaseMvpLceActivity that fills its three state views from a view tree and
 * nulls them again on unbind.
 */
package com.belvadex.library.app.base.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class BaseMvpLceActivity_ViewBinding implements Unbinder {
  private BaseMvpLceActivity target;

  @UiThread
  public BaseMvpLceActivity_ViewBinding(BaseMvpLceActivity target) {
    // The window's decor view is used as the root, so the ids are found anywhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMvpLceActivity_ViewBinding(BaseMvpLceActivity target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, with an error message that names the field.
    target.loadingView = Utils.findRequiredView(source, R.id.mvp_loadingView, "field 'loadingView'");
    target.contentView = Utils.findRequiredView(source, R.id.mvp_contentView, "field 'contentView'");
    target.errorView = Utils.findRequiredView(source, R.id.mvp_errorView, "field 'errorView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMvpLceActivity target = this.target;
    // A second unbind throws, because target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.contentView = null;
    target.errorView = null;
  }
}
