/*
 * A named list of Player, used as the decoded body of a team's players.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Player;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayersResponse extends ArrayList<Player> implements Serializable {}
