package com.belvadex.library.atlas.model.response;

import com.belvadex.library.atlas.model.SocialWall;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Classe resp model per il wall social
 */

public class SocialWallResponse extends ArrayList<SocialWall> implements Serializable {
}
