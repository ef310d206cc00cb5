package com.belvadex.library.utils

import com.belvadex.library.atlas.model.User

/**
 * The signed-in user, null when nobody is signed in. Kotlin reads and writes it as the property
 * `user` or through getUser()/setUser(); Java through the static getUser()/setUser().
 */
object CurrentUser {

    private var current: User? = null

    var user: User?
        @JvmName("user") get() = current
        @JvmName("user") set(value) {
            current = value
        }

    @JvmStatic
    fun getUser(): User? = current

    @JvmStatic
    fun setUser(user: User?) {
        current = user
    }
}
