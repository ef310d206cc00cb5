/*
 * Navigation drawer entry whose active flag alone can change after creation.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class NavDrawerItem(val label: String, val icon: String, val uri: String, var active: Boolean) :
    Serializable
