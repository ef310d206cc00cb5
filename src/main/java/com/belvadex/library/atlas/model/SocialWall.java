/*
 * Serializable holder for one social post: text, provider and logo, image, link and post date.
 */
package com.belvadex.library.atlas.model;

import java.io.Serializable;
import java.util.Date;

public class SocialWall implements Serializable {
    public String body;
    public String provider;
    public String providerLogo;
    public String image;
    public String url;
    public Date postDate;
}
