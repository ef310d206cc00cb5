/*
 * Fills an ArticleListViewHolder's image, label and date fields from its item view by id,
 * requiring each view to exist with the stated type. unbind clears those fields and throws if the
 * bindings were already cleared.
 */
package com.belvadex.sportxp.app.media.articles;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public final class ArticleListViewHolder_ViewBinding implements Unbinder {
  private ArticleListViewHolder target;

  @UiThread
  public ArticleListViewHolder_ViewBinding(ArticleListViewHolder target, View source) {
    this.target = target;

    target.articleImage = Utils.findRequiredViewAsType(source, R.id.articleImage, "field 'articleImage'", ImageView.class);
    target.articleLabel = Utils.findRequiredViewAsType(source, R.id.articleLabel, "field 'articleLabel'", TextView.class);
    target.articleDate = Utils.findRequiredViewAsType(source, R.id.articleDate, "field 'articleDate'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any repeat call hit the check above.
    this.target = null;

    target.articleImage = null;
    target.articleLabel = null;
    target.articleDate = null;
  }
}
