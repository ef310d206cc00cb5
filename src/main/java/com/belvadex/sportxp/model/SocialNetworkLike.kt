/*
 * Serializable snapshot of a like count and whether the user liked it.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class SocialNetworkLike(val likesCount: Int, val likedByUser: Boolean) : Serializable
