/*
 * Immutable loyalty record tying a User to a points balance, level, card number and optional
 * expiry date.
 */
package com.belvadex.sportxp.model

import com.belvadex.library.atlas.model.User
import java.util.Date

const val M1 = "m1"
const val M2 = "m2"
const val M3 = "m3"

class Loyalty(
    val _id: String,
    val user:User,
    val pointsBalace: Int,
    val level: String,
    val cardNumber: String,
    val createdAt: Date,
    val expiresAt: Date?
)
