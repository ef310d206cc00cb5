/*
 * Immutable user profile value that is Serializable, so it can be put into Bundles or Intent
 * extras.
 */
package com.belvadex.library.atlas.model

import java.io.Serializable

data class UserKt(
    val email: String,
    val picture: String,
    val firstName: String,
    val lastName: String,
    val birthday: String,
    val confirmed: Boolean) : Serializable
