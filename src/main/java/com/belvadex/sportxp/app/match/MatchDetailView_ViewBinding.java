/*
 * Connects a MatchDetailView to its layout. The constructor finds each child by id under the given
 * root, checks its type and assigns it to the matching field. It also attaches a debounced click
 * listener to the Twitter text that calls onTwitterHashtagClick. unbind undoes this by nulling
 * every field and removing that listener, and it can run only once. The one-argument constructor
 * searches under the view itself.
 */
package com.belvadex.sportxp.app.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvadex.library.widget.ForegroundImageView;
import com.belvadex.sportxp.R;

public class MatchDetailView_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear its fields. It is null after unbind, which is how a second call is
   * detected.
   */
  private MatchDetailView target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View twitterHashtagView;

  @UiThread public MatchDetailView_ViewBinding(MatchDetailView target) {
    this(target, target);
  }

  @UiThread public MatchDetailView_ViewBinding(final MatchDetailView target, View view) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout mismatch fails at bind time instead of leaving a null field.
    target.matchDetailWeatherText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailWeatherText, "field 'matchDetailWeatherText'", TextView.class);
    target.matchDetailStadiumImage = Utils.findRequiredViewAsType(view,
        R.id.matchDetailStadiumImage, "field 'matchDetailStadiumImage'", ForegroundImageView.class);
    target.matchDetailToolbar = Utils.findRequiredView(view, R.id.matchDetailToolbar,
        "field 'matchDetailToolbar'");
    target.matchDetailToolbarTeamHomeImage = Utils.findRequiredViewAsType(view,
        R.id.matchDetailToolbarTeamHomeImage, "field 'matchDetailToolbarTeamHomeImage'", ImageView.class);
    target.matchDetailToolbarTeamGuestImage = Utils.findRequiredViewAsType(view,
        R.id.matchDetailToolbarTeamGuestImage, "field 'matchDetailToolbarTeamGuestImage'",
        ImageView.class);
    target.matchDetailToolbarTeamHomeNameText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailToolbarTeamHomeNameText, "field 'matchDetailToolbarTeamHomeNameText'",
        TextView.class);
    target.matchDetailToolbarTeamGuestNameText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailToolbarTeamGuestNameText, "field 'matchDetailToolbarTeamGuestNameText'",
        TextView.class);
    target.matchDetailToolbarResultText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailToolbarResultText, "field 'matchDetailToolbarResultText'", TextView.class);
    target.matchDetailResultTeamHomeGoalsText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailResultTeamHomeGoalsText, "field 'matchDetailResultTeamHomeGoalsText'",
        TextView.class);
    target.matchDetailResultTeamGuestGoalsText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailResultTeamGuestGoalsText, "field 'matchDetailResultTeamGuestGoalsText'",
        TextView.class);
    target.matchDetailKickoffText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailKickoffText, "field 'matchDetailKickoffText'", TextView.class);
    target.matchDetailResultText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailResultText, "field 'matchDetailResultText'", TextView.class);
    target.matchDetailResultTeamHomeNameText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailResultTeamHomeNameText, "field 'matchDetailResultTeamHomeNameText'",
        TextView.class);
    target.matchDetailResultTeamGuestNameText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailResultTeamGuestNameText, "field 'matchDetailResultTeamGuestNameText'",
        TextView.class);
    target.matchDetailTeamHomeImage = Utils.findRequiredViewAsType(view,
        R.id.matchDetailTeamHomeImage, "field 'matchDetailTeamHomeImage'", ImageView.class);
    target.matchDetailTeamGuestImage = Utils.findRequiredViewAsType(view,
        R.id.matchDetailTeamGuestImage, "field 'matchDetailTeamGuestImage'", ImageView.class);
    target.matchDetailTeamHomeNameText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailTeamHomeNameText, "field 'matchDetailTeamHomeNameText'", TextView.class);
    target.matchDetailTeamGuestNameText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailTeamGuestNameText, "field 'matchDetailTeamGuestNameText'", TextView.class);
    target.matchDetailDateText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailDateText, "field 'matchDetailDateText'", TextView.class);
    // The Twitter view is both a field and a click target, so it is looked up once and cast
    // separately. The description names both uses for the error message.
    View twitterView = Utils.findRequiredView(view, R.id.matchDetailTwitterText, "field 'matchDetailTwitterText' and method 'onTwitterHashtagClick'");
    target.matchDetailTwitterText = Utils.castView(twitterView, R.id.matchDetailTwitterText, "field 'matchDetailTwitterText'", TextView.class);
    twitterHashtagView = twitterView;
    // DebouncingOnClickListener ignores further clicks until the main thread handles its re-enable
    // post, so a fast double tap calls the handler once.
    twitterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTwitterHashtagClick();
      }
    });
    target.matchDetailStadiumNameText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailStadiumNameText, "field 'matchDetailStadiumNameText'", TextView.class);
    target.matchDetailRefereeNameText = Utils.findRequiredViewAsType(view,
        R.id.matchDetailRefereeNameText, "field 'matchDetailRefereeNameText'", TextView.class);
  }

  /**
   * Clears target first, so a repeat call throws instead of clearing fields twice.
   */
  @Override @CallSuper public void unbind() {
    MatchDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.matchDetailWeatherText = null;
    target.matchDetailStadiumImage = null;
    target.matchDetailToolbar = null;
    target.matchDetailToolbarTeamHomeImage = null;
    target.matchDetailToolbarTeamGuestImage = null;
    target.matchDetailToolbarTeamHomeNameText = null;
    target.matchDetailToolbarTeamGuestNameText = null;
    target.matchDetailToolbarResultText = null;
    target.matchDetailResultTeamHomeGoalsText = null;
    target.matchDetailResultTeamGuestGoalsText = null;
    target.matchDetailKickoffText = null;
    target.matchDetailResultText = null;
    target.matchDetailResultTeamHomeNameText = null;
    target.matchDetailResultTeamGuestNameText = null;
    target.matchDetailTeamHomeImage = null;
    target.matchDetailTeamGuestImage = null;
    target.matchDetailTeamHomeNameText = null;
    target.matchDetailTeamGuestNameText = null;
    target.matchDetailDateText = null;
    target.matchDetailTwitterText = null;
    target.matchDetailStadiumNameText = null;
    target.matchDetailRefereeNameText = null;

    // Removing the listener drops the click listener's reference back to the target view.
    twitterHashtagView.setOnClickListener(null);
    twitterHashtagView = null;
  }
}
