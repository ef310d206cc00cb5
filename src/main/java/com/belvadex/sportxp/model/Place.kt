/*
 * Serializable place record; notes, phone and email may be null, and Position must also be
 * Serializable.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class Place(
    val _id: String,
    val category: String,
    val label: String,
    val address: String,
    val notes: String?,
    val phone: String?,
    val email: String?,
    val position: Position) : Serializable
