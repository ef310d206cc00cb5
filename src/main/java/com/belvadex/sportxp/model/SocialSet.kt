/*
 * Open serializable base that pairs a resource, its model name and an active flag.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

open class SocialSet(val resourceModel: String, val resource: String, val active: Boolean) : Serializable
