package com.belvadex.dafne.model;

import java.io.Serializable;

/**
 * A model that opens a link when tapped. Subclasses declare their own fields; this holds only the
 * link, so no field name clashes with theirs.
 */
public class Entity implements Serializable {

    private String uri;

    public String getUri() {
        return uri;
    }
}
