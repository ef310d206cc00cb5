/*
 * Binds the three views of an ArticleBlocksViewHolder, its image, label and date, by looking them
 * up by id in the source view, and clears them again in unbind. The constructor fills every field
 * at once. unbind may run only once, because it nulls the stored target and a second call then
 * throws.
 */
package com.belvadex.sportxp.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class ArticleBlocksViewHolder_ViewBinding implements Unbinder {
  private ArticleBlocksViewHolder target;

  @UiThread
  public ArticleBlocksViewHolder_ViewBinding(ArticleBlocksViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view found is not of the
    // given class, so the layout must contain all three views.
    target.articleImage = Utils.findRequiredViewAsType(source, R.id.articleImage, "field 'articleImage'", ImageView.class);
    target.articleLabel = Utils.findRequiredViewAsType(source, R.id.articleLabel, "field 'articleLabel'", TextView.class);
    target.articleDate = Utils.findRequiredViewAsType(source, R.id.articleDate, "field 'articleDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleBlocksViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleImage = null;
    target.articleLabel = null;
    target.articleDate = null;
  }
}
