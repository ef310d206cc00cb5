package com.belvadex.dafne.model;

/**
 * A plain home block: a label, an image and the link of Entity. Also the model of any row item
 * whose name matches no model class.
 */
public class Block extends Entity {

    private String label;
    private String image;

    public String getLabel() {
        return label;
    }

    public String getImage() {
        return image;
    }
}
