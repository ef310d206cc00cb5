/*
 * Mutable email and password pair; unlike the other models, not Serializable.
 */
package com.belvadex.sportxp.model

data class UserLogin(var email: String, var password: String)
