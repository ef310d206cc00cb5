package com.belvadex.sportxp.model

import com.belvadex.library.atlas.model.User

/**
 * auth/combo payload: this device's push state, and the user when the request carried a valid
 * token (null otherwise). Fields are read from Java.
 */
data class Combo(@JvmField val client: Client, @JvmField val user: User?) {

    data class Client(@JvmField val pushActive: Boolean)
}
