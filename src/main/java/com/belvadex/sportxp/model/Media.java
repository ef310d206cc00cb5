package com.belvadex.sportxp.model;

import java.io.Serializable;

/**
 * One photo or video of a gallery; format is "image" or "video".
 */
public class Media implements Serializable {
    public String _id;
    public String label;
    public String url;
    public String thumbnail;
    public String format;
}
