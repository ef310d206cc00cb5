/*
 * Mutable, serializable article record built on Entity. Every field is nullable and starts as
 * null. loyaltyRoles implements the LockedEntity member.
 */
package com.belvadex.sportxp.model

import com.belvadex.dafne.model.Entity

import java.io.Serializable
import java.util.Date

class Article : Entity(), Serializable, LockedEntity {

    var author: String? = null
    var createdAt: Date? = null
    var featuredImage: FeaturedImage? = null
    var publishedAt: Date? = null
    var tags: List<String>? = null
    var title: String? = null
    var updatedAt: Date? = null
    var _id: String? = null
    var body: String? = null
    override var loyaltyRoles: List<String>? = null

}
