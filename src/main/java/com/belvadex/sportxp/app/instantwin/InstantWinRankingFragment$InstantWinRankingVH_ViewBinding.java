/*
 * Looks up the four views of one ranking row by id inside the inflated row and stores them in the
 * view holder's fields, then clears those fields again on unbind. The constructor must run before
 * the holder's fields are read, and unbind can succeed only once for each binding object.
 */
package com.belvadex.sportxp.app.instantwin;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class InstantWinRankingFragment$InstantWinRankingVH_ViewBinding implements Unbinder {
  private InstantWinRankingFragment.InstantWinRankingVH target;

  @UiThread
  public InstantWinRankingFragment$InstantWinRankingVH_ViewBinding(InstantWinRankingFragment.InstantWinRankingVH target, View view) {
    this.target = target;

    // If the id is missing or the view has the wrong type, this fails with an exception whose
    // message uses the quoted field description.
    target.rankingPositionText = Utils.findRequiredViewAsType(view, R.id.rankingPositionText, "field 'rankingPositionText'", TextView.class);
    target.rankingUserAvatarImage = Utils.findRequiredViewAsType(view, R.id.rankingUserAvatarImage, "field 'rankingUserAvatarImage'", CircleImageView.class);
    target.rankingUsernameText = Utils.findRequiredViewAsType(view, R.id.rankingUsernameText, "field 'rankingUsernameText'", TextView.class);
    target.rankingScoreText = Utils.findRequiredViewAsType(view, R.id.rankingScoreText, "field 'rankingScoreText'", TextView.class);
  }

  @Override
  public void unbind() {
    InstantWinRankingFragment.InstantWinRankingVH target = this.target;
    // A second unbind call throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.rankingPositionText = null;
    target.rankingUserAvatarImage = null;
    target.rankingUsernameText = null;
    target.rankingScoreText = null;
  }
}
