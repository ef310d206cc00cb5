/*
 * A named list of Article, so an articles response array decodes straight into one class.
 */
package com.belvadex.sportxp.model.response;

import com.belvadex.sportxp.model.Article;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticlesResponse extends ArrayList<Article> implements Serializable {}
