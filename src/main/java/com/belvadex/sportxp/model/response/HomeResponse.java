/*
 * Holds the home payload: the last played and next match, plus lists of articles and galleries,
 * decoded from the home endpoint.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Article;
import com.belvadex.sportxp.model.Gallery;
import com.belvadex.sportxp.model.Match;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeResponse implements Serializable {

    public Match lastPlayedMatch;
    public Match nextMatch;

    public List<Article> articles;
    public List<Gallery> galleries;

    /**
     * Builds a new list on each call with zero, one or two entries, last played match first,
     * skipping whichever match is null.
     */
    public List<Match> getMatches() {
        List<Match> list = new ArrayList<>();
        if (lastPlayedMatch != null) list.add(lastPlayedMatch);
        if (nextMatch != null) list.add(nextMatch);
        return list;
    }
}
