/*
 * Fills a HeaderHolder's three fields (a login button, an avatar image and a username text) with
 * the views found by id under source, and clears them again on unbind. Each lookup fails at bind
 * time, naming the field, if the id is absent or the view is of another type. unbind drops the
 * holder reference before nulling the fields, so a second call throws instead of passing silently.
 */
package com.belvadex.sportxp.app.home.navdrawer;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class NavDrawerAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private NavDrawerAdapter.HeaderHolder target;

  @UiThread
  public NavDrawerAdapter$HeaderHolder_ViewBinding(NavDrawerAdapter.HeaderHolder target, View source) {
    this.target = target;

    target.headerLoginButton = Utils.findRequiredViewAsType(source, R.id.menu_header_button, "field 'headerLoginButton'", AppCompatButton.class);
    target.headerAvatarImage = Utils.findRequiredViewAsType(source, R.id.menu_header_avatar, "field 'headerAvatarImage'", ImageView.class);
    target.headerUsernameText = Utils.findRequiredViewAsType(source, R.id.menu_header_username, "field 'headerUsernameText'", TextView.class);
  }

  @Override
  public void unbind() {
    NavDrawerAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLoginButton = null;
    target.headerAvatarImage = null;
    target.headerUsernameText = null;
  }
}
