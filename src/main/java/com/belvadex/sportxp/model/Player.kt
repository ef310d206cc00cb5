/*
 * Holds one player's profile as a serializable value: mostly nullable text fields, plus the team,
 * trophies, home block layouts and add-ons.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

/**
 * Java serialization writes every field, so each Team, Trofeo, PlayerHomeBlockStructure and AddOns
 * value held here must itself be serializable, or writing throws NotSerializableException.
 */
data class Player(
    val _id: String,
    val firstName: String?,
    val lastName: String?,
    val fullName: String?,
    val shortName: String?,
    val position: String?,
    val shirtNumber: String?,
    val picture: String?,
    val actionPicture: String?,
    val team: Team?,
    val club: String?,
    val nationality: String?,
    val height: String?,
    val weight: String?,
    val birthday: String?,
    val bioText: String?,
    val trophies: List<Trofeo>?,
    val facebook: String?,
    val instagram: String?,
    val twitter: String?,
    val foot: String?,
    val homeBlockStructure: List<PlayerHomeBlockStructure>?,
    val addOns: AddOns?
) : Serializable {
    /**
     * Fills _id with an empty string and all 22 other fields with null, so readers of such a
     * player must null-check every field.
     */
    constructor() : this("", null, null, null, null, null, null, null,
        null, null, null, null, null,
        null, null, null, null, null,
        null, null, null, null, null)

}
