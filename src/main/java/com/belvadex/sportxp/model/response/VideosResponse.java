/*
 * A named list of Gallery, used as the decoded body of the video galleries listing.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Gallery;

import java.io.Serializable;
import java.util.ArrayList;

public class VideosResponse extends ArrayList<Gallery> implements Serializable {}
