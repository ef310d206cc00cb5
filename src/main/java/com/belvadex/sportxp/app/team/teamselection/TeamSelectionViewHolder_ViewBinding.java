/*
 * Fills TeamSelectionViewHolder's background image and team name fields from an item view by
 * resource id. Unbind clears them again, and it may run only once.
 */
package com.belvadex.sportxp.app.team.teamselection;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.library.widget.ForegroundImageView;
import com.belvadex.sportxp.R;

public final class TeamSelectionViewHolder_ViewBinding implements Unbinder {
  private TeamSelectionViewHolder target;

  @UiThread
  public TeamSelectionViewHolder_ViewBinding(TeamSelectionViewHolder target, View source) {
    this.target = target;

    // Fails with an error naming the field if the view is absent or is not a ForegroundImageView.
    target.ivTeamBackground = Utils.findRequiredViewAsType(source, R.id.ivTeamBackground, "field 'ivTeamBackground'", ForegroundImageView.class);
    target.tvTeamName = Utils.findRequiredViewAsType(source, R.id.tvTeamName, "field 'tvTeamName'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamSelectionViewHolder target = this.target;
    // A second unbind call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTeamBackground = null;
    target.tvTeamName = null;
  }
}
