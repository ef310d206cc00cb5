package com.belvadex.sportxp.model;

import com.belvadex.dafne.model.Block;

import java.util.Date;

/**
 * A social post shown as a home block; its image, label and link come from Block.
 */
public class SocialBlock extends Block {
    public Date postDate;
    public String body;
    public String providerLogo;
}
