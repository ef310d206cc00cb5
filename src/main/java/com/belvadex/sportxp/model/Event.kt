/*
 * Serializable contract for any model that exposes an optional date.
 */
package com.belvadex.sportxp.model

import java.io.Serializable
import java.util.Date

interface Event : Serializable {
    val date: Date?
}
