/*
 * Fills the view holder's eight widget fields from an item view by resource id, and clears them
 * again later. The constructor must run on the UI thread, with a view that holds every id. Unbind
 * undoes the binding exactly once.
 */
package com.belvadex.sportxp.app.team.standing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class RankingAdapter$RankingViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. Unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private RankingAdapter.RankingViewHolder target;

  @UiThread
  public RankingAdapter$RankingViewHolder_ViewBinding(RankingAdapter.RankingViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent or the view has the
    // wrong type. A layout missing any of these eight views therefore cannot be bound.
    target.tvTeamRankingPosition = Utils.findRequiredViewAsType(source, R.id.tvTeamRankingPosition, "field 'tvTeamRankingPosition'", TextView.class);
    target.tvTeamName = Utils.findRequiredViewAsType(source, R.id.tvTeamName, "field 'tvTeamName'", TextView.class);
    target.ivTeamLogo = Utils.findRequiredViewAsType(source, R.id.ivTeamLogo, "field 'ivTeamLogo'", ImageView.class);
    target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tvPoints, "field 'tvPoints'", TextView.class);
    target.tvPlayedMatch = Utils.findRequiredViewAsType(source, R.id.tvPlayedMatch, "field 'tvPlayedMatch'", TextView.class);
    target.tvWins = Utils.findRequiredViewAsType(source, R.id.tvWins, "field 'tvWins'", TextView.class);
    target.tvDraw = Utils.findRequiredViewAsType(source, R.id.tvDraw, "field 'tvDraw'", TextView.class);
    target.tvLoses = Utils.findRequiredViewAsType(source, R.id.tvLoses, "field 'tvLoses'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingAdapter.RankingViewHolder target = this.target;
    // A second unbind call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTeamRankingPosition = null;
    target.tvTeamName = null;
    target.ivTeamLogo = null;
    target.tvPoints = null;
    target.tvPlayedMatch = null;
    target.tvWins = null;
    target.tvDraw = null;
    target.tvLoses = null;
  }
}
