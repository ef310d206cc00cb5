package com.belvadex.sportxp.model;

import com.belvadex.dafne.model.Entity;

import java.util.Date;
import java.util.List;

/**
 * A match of the club's teams. status is "SCHEDULED", "IN_PROGRESS" or "FINISHED";
 * featuredPhotoGallery is the id of the match's gallery.
 */
public class Match extends Entity implements Event {
    public String _id;
    public String status;
    public Date matchDate;
    public Team homeTeam;
    public Team guestTeam;
    public int homeScore;
    public int guestScore;
    public List<Action> homeGoals;
    public List<Action> guestGoals;
    public Championship championship;
    public String stadium;
    public String referee;
    public String ticketingUrl;
    public String featuredPhotoGallery;
    public String statsUrl;
    public List<Player> homeFormation;
    public List<Player> guestFormation;
    public List<Player> homeSubstitutes;
    public List<Player> guestSubstitutes;

    @Override
    public Date getDate() {
        return matchDate;
    }

    /**
     * One line per goal, scorer's last name and minute, e.g. "Rossi 23'".
     */
    public String getGoals(List<Action> goals) {
        StringBuilder text = new StringBuilder();
        if (goals != null) {
            for (Action goal : goals) {
                if (text.length() > 0) text.append("\n");
                if (goal.player != null) text.append(goal.player.getLastName()).append(" ");
                text.append(goal.clockTime).append("'");
            }
        }
        return text.toString();
    }
}
