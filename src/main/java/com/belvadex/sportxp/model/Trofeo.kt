/*
 * Serializable data class in which every field, including _id, may be null.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class Trofeo(val _id: String?, val title: String?, val season: String?, val league: String?, val image: String?): Serializable
