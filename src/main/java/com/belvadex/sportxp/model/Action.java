package com.belvadex.sportxp.model;

import java.io.Serializable;

/**
 * A live event of a match (goal, card, substitution...), at minute clockTime, by team and player.
 */
public class Action implements Serializable {
    public String category;
    public int clockTime;
    public Player player;
    public Team team;
    public String note;
    public Match match;

    /**
     * True when the action's team is the match's guest team.
     */
    public boolean isGuestAction() {
        return team != null && match != null && match.guestTeam != null
                && team.get_id().equals(match.guestTeam.get_id());
    }
}
