/*
 * A named list of Media, so a response array decodes into one class.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Media;

import java.io.Serializable;
import java.util.ArrayList;

public class MediasResponse extends ArrayList<Media> implements Serializable {}
