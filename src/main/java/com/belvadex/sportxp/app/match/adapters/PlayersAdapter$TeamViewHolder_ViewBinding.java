/*
 * Binds the four views of a PlayersAdapter team row, a logo image and a title text for each of the
 * home and guest teams. The constructor resolves each view by id with a required, type-checked
 * lookup. unbind nulls them again and throws if the bindings were already cleared.
 */
package com.belvadex.sportxp.app.match.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class PlayersAdapter$TeamViewHolder_ViewBinding implements Unbinder {
  private PlayersAdapter.TeamViewHolder target;

  @UiThread
  public PlayersAdapter$TeamViewHolder_ViewBinding(PlayersAdapter.TeamViewHolder target,
      View source) {
    // Kept so that unbind knows which holder to clear; it is null after unbinding.
    this.target = target;

    target.matchTeamHouseImage = Utils.findRequiredViewAsType(source, R.id.matchTeamHouseImage, "field 'matchTeamHouseImage'", ImageView.class);
    target.matchTeamHouseTitle = Utils.findRequiredViewAsType(source, R.id.matchTeamHouseTitle, "field 'matchTeamHouseTitle'", TextView.class);
    target.matchTeamGuestImage = Utils.findRequiredViewAsType(source, R.id.matchTeamGuestImage, "field 'matchTeamGuestImage'", ImageView.class);
    target.matchTeamGuestTitle = Utils.findRequiredViewAsType(source, R.id.matchTeamGuestTitle, "field 'matchTeamGuestTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayersAdapter.TeamViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same four fields the constructor set.
    target.matchTeamHouseImage = null;
    target.matchTeamHouseTitle = null;
    target.matchTeamGuestImage = null;
    target.matchTeamGuestTitle = null;
  }
}
