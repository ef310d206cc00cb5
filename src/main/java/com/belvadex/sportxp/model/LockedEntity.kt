/*
 * Implementers expose a mutable, nullable list of loyalty role strings.
 */
package com.belvadex.sportxp.model

interface LockedEntity {
    var loyaltyRoles: List<String>?
}
