/*
 * Binds a TabsFragment's tab strip and page container from its layout, both required, after the
 * base binding has bound its own views. unbind clears these two fields and then calls the base
 * unbind. Calling it twice throws IllegalStateException, because the first call drops the stored
 * target.
 */
package com.belvadex.sportxp.app.base;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.belvadex.library.app.base.BaseFragment_ViewBinding;
import com.belvadex.sportxp.R;

public class TabsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private TabsFragment target;

  @UiThread
  public TabsFragment_ViewBinding(TabsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.tabViewPager = Utils.findRequiredViewAsType(source, R.id.tabViewPager, "field 'tabViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TabsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.tabViewPager = null;

    super.unbind();
  }
}
