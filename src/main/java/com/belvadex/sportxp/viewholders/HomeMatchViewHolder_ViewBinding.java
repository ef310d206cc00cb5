/*
 * Binds all nine HomeMatchViewHolder view fields from the source view by id and nulls them again
 * on unbind. The constructor assigns the fields in layout-field order, and each one must resolve
 * or construction throws. unbind is annotated CallSuper and runs once. A second call finds the
 * target cleared and throws IllegalStateException.
 */
package com.belvadex.sportxp.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.library.widget.ForegroundImageView;
import com.belvadex.sportxp.R;

public class HomeMatchViewHolder_ViewBinding implements Unbinder {
  private HomeMatchViewHolder target;

  @UiThread
  public HomeMatchViewHolder_ViewBinding(HomeMatchViewHolder target, View source) {
    this.target = target;

    // Each lookup passes a field description for the error it raises when the id is missing or the
    // view class does not match the declared type.
    target.homeBlockTitleHeaderText = Utils.findRequiredViewAsType(source, R.id.homeBlockTitleHeaderText, "field 'homeBlockTitleHeaderText'", TextView.class);
    target.ivTeamHomeLogo = Utils.findRequiredViewAsType(source, R.id.ivTeamHomeLogo, "field 'ivTeamHomeLogo'", ImageView.class);
    target.tvTeamHomeName = Utils.findRequiredViewAsType(source, R.id.tvTeamHomeName, "field 'tvTeamHomeName'", TextView.class);
    target.ivTeamGuestLogo = Utils.findRequiredViewAsType(source, R.id.ivTeamGuestLogo, "field 'ivTeamGuestLogo'", ImageView.class);
    target.tvTeamGuestName = Utils.findRequiredViewAsType(source, R.id.tvTeamGuestName, "field 'tvTeamGuestName'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    target.tvMatchTime = Utils.findRequiredViewAsType(source, R.id.tvMatchTime, "field 'tvMatchTime'", TextView.class);
    target.tvLeague = Utils.findRequiredViewAsType(source, R.id.tvLeague, "field 'tvLeague'", TextView.class);
    // matchBackground must be a ForegroundImageView, so a plain ImageView under this id makes the
    // lookup throw.
    target.matchBackground = Utils.findRequiredViewAsType(source, R.id.matchBackground, "field 'matchBackground'", ForegroundImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMatchViewHolder target = this.target;
    // Checking the target before clearing anything prevents a double unbind from partly running.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added to one list must be
    // added to the other.
    target.homeBlockTitleHeaderText = null;
    target.ivTeamHomeLogo = null;
    target.tvTeamHomeName = null;
    target.ivTeamGuestLogo = null;
    target.tvTeamGuestName = null;
    target.tvScore = null;
    target.tvMatchTime = null;
    target.tvLeague = null;
    target.matchBackground = null;
  }
}
