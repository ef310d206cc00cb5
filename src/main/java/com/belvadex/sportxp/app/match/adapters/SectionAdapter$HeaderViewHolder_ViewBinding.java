/*
 * Binds the one title text of a SectionAdapter section header to its view in the header layout,
 * and releases it on unbind. The lookup is required and type-checked. A second unbind throws
 * because the target is already cleared.
 */
package com.belvadex.sportxp.app.match.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class SectionAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SectionAdapter.HeaderViewHolder target;

  @UiThread
  public SectionAdapter$HeaderViewHolder_ViewBinding(SectionAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.matchSectionTitleText = Utils.findRequiredViewAsType(source, R.id.matchSectionTitleText, "field 'matchSectionTitleText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.matchSectionTitleText = null;
  }
}
