/*
 * Maps each social wall tab index to the provider name the fetch sends for it.
 */
package com.belvadex.sportxp.app.socialwall

object SocialWallOrder {

    // Tab indexes into [providers]
    @JvmField
    val ALL = 0
    @JvmField
    val FACEBOOK = 1
    @JvmField
    val TWITTER = 2
    @JvmField
    val INSTAGRAM = 3

    @JvmField
    val providers = arrayOf("", "facebook", "twitter", "instagram");
}
