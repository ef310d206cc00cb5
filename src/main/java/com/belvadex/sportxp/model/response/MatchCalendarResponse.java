/*
 * A named list of Match, used as the decoded body of a team's match calendar.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Match;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchCalendarResponse extends ArrayList<Match> implements Serializable {}
