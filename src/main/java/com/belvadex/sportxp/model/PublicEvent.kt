/*
 * Serializable event record whose fields may all be null; date implements the Event property.
 */
package com.belvadex.sportxp.model

import java.io.Serializable
import java.util.Date

data class PublicEvent (val _id: String?, val title: String?,
                        val description: String?, override val date: Date?): Event, Serializable
