/*
 * A named list of Team, used as the decoded body of the teams endpoint.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Team;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamResponse extends ArrayList<Team> implements Serializable {}
