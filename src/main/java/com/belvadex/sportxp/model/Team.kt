/*
 * Serializable team record; data class equality compares all thirteen fields, and only the three
 * URL fields may be null.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class Team(val _id: String, val name: String, val teamCode: String, val logo: String, val sector: String, val club: String, val championship: String, val picture: String, val main: Boolean, val resident: Boolean, val matchesUrl:String?, val rankingsUrl:String?, val playersUrl:String?)
    : Serializable
