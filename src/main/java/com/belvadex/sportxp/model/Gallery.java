/*
 * Groups media children and answers two questions about them: whether they are videos and whether
 * there is exactly one. isVideoGallery ignores case and is false for a null format; hasOneElement
 * is false for a null list.
 */
package com.belvadex.sportxp.model;

import com.belvadex.dafne.model.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo or video gallery; format is "image" or "video".
 */
public class Gallery extends Entity implements Serializable {
    public String _id;
    public String label;
    public String format;
    public List<Media> children = new ArrayList<>();

    public boolean isVideoGallery() {
        return "video".equalsIgnoreCase(format);
    }

    public boolean hasOneElement() {
        return children != null && children.size() == 1;
    }
}
