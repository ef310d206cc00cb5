/*
 * Binds the eight views of a PlayersAdapter player row to the holder's fields, then clears them
 * again. For each side there is a shirt-number text, a name text and two images. The constructor
 * finds each view by id in the row and casts it to its expected type. unbind nulls the same fields
 * so the holder no longer refers to the views. A binding can be unbound only once; a second call
 * throws.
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

public class PlayersAdapter$PlayerViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets this to null, which marks the binding as cleared.
   */
  private PlayersAdapter.PlayerViewHolder target;

  @UiThread
  public PlayersAdapter$PlayerViewHolder_ViewBinding(PlayersAdapter.PlayerViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is missing
    // from the row layout or the view has another type.
    target.matchPlayerHouseNumberText = Utils.findRequiredViewAsType(source, R.id.matchPlayerHouseNumberText, "field 'matchPlayerHouseNumberText'", TextView.class);
    target.matchPlayerHouseNameText = Utils.findRequiredViewAsType(source, R.id.matchPlayerHouseNameText, "field 'matchPlayerHouseNameText'", TextView.class);
    target.matchPlayerHouseSubstitutionImage = Utils.findRequiredViewAsType(source, R.id.matchPlayerHouseSubstitutionImage, "field 'matchPlayerHouseSubstitutionImage'", ImageView.class);
    target.matchPlayerHouseCardsImage = Utils.findRequiredViewAsType(source, R.id.matchPlayerHouseCardsImage, "field 'matchPlayerHouseCardsImage'", ImageView.class);
    target.matchPlayerGuestNumberText = Utils.findRequiredViewAsType(source, R.id.matchPlayerGuestNumberText, "field 'matchPlayerGuestNumberText'", TextView.class);
    target.matchPlayerGuestNameText = Utils.findRequiredViewAsType(source, R.id.matchPlayerGuestNameText, "field 'matchPlayerGuestNameText'", TextView.class);
    target.matchPlayerGuestSubstitutionImage = Utils.findRequiredViewAsType(source, R.id.matchPlayerGuestSubstitutionImage, "field 'matchPlayerGuestSubstitutionImage'", ImageView.class);
    target.matchPlayerGuestCardsImage = Utils.findRequiredViewAsType(source, R.id.matchPlayerGuestCardsImage, "field 'matchPlayerGuestCardsImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayersAdapter.PlayerViewHolder target = this.target;
    // Guards against a second unbind, because the first one nulls target on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the holder keeps no views after unbinding.
    target.matchPlayerHouseNumberText = null;
    target.matchPlayerHouseNameText = null;
    target.matchPlayerHouseSubstitutionImage = null;
    target.matchPlayerHouseCardsImage = null;
    target.matchPlayerGuestNumberText = null;
    target.matchPlayerGuestNameText = null;
    target.matchPlayerGuestSubstitutionImage = null;
    target.matchPlayerGuestCardsImage = null;
  }
}
