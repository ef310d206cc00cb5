/*
 * A named list of Ranking, used as the decoded body of team rankings.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Ranking;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingResponse extends ArrayList<Ranking> implements Serializable {}
