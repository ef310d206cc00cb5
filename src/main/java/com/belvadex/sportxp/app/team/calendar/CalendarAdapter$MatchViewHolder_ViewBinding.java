/*
 * Fills the bound fields of CalendarAdapter.MatchViewHolder from an inflated match row, and nulls
 * them again on unbind. Construction and unbind form a pair: the holder's fields are usable from
 * the constructor until unbind, and the binding can be cleared only once.
 */
package com.belvadex.sportxp.app.team.calendar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvadex.sportxp.R;

public class CalendarAdapter$MatchViewHolder_ViewBinding implements Unbinder {
    private CalendarAdapter.MatchViewHolder target;

    @UiThread
    public CalendarAdapter$MatchViewHolder_ViewBinding(CalendarAdapter.MatchViewHolder target, View source) {
        this.target = target;

        // Each lookup fails fast. It throws if an id is absent or, for the typed lookups, if the
        // view is not of the requested class. The first failure leaves the later fields
        // unassigned.
        target.ivTeamHomeLogo = Utils.findRequiredViewAsType(source, R.id.ivTeamHomeLogo, "field 'ivTeamHomeLogo'", ImageView.class);
        target.tvTeamHomeName = Utils.findRequiredViewAsType(source, R.id.tvTeamHomeName, "field 'tvTeamHomeName'", TextView.class);
        target.ivTeamGuestLogo = Utils.findRequiredViewAsType(source, R.id.ivTeamGuestLogo, "field 'ivTeamGuestLogo'", ImageView.class);
        target.tvTeamGuestName = Utils.findRequiredViewAsType(source, R.id.tvTeamGuestName, "field 'tvTeamGuestName'", TextView.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
        target.tvMatchTime = Utils.findRequiredViewAsType(source, R.id.tvMatchTime, "field 'tvMatchTime'", TextView.class);
        target.tvLeague = Utils.findRequiredViewAsType(source, R.id.tvLeague, "field 'tvLeague'", TextView.class);
        // calendarBackground is looked up without a type, so any View class is accepted.
        target.calendarBackground = Utils.findRequiredView(source, R.id.calendarBackground, "field 'calendarBackground'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarAdapter.MatchViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivTeamHomeLogo = null;
        target.tvTeamHomeName = null;
        target.ivTeamGuestLogo = null;
        target.tvTeamGuestName = null;
        target.tvScore = null;
        target.tvMatchTime = null;
        target.tvLeague = null;
        target.calendarBackground = null;
    }
}
