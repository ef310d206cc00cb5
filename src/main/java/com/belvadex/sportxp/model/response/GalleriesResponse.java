/*
 * A named list of Gallery, used as the decoded body of the image galleries listing.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Gallery;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleriesResponse extends ArrayList<Gallery> implements Serializable {}
