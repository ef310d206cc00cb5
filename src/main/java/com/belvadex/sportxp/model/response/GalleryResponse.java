/*
 * A single gallery body, with every field and behaviour taken from Gallery.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Gallery;

import java.io.Serializable;

public class GalleryResponse extends Gallery implements Serializable {}
