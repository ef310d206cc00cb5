/*
 * A named list of NavDrawerItem, used as the decoded body of the menus endpoint.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.NavDrawerItem;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuResponse extends ArrayList<NavDrawerItem> implements Serializable {}
