/*
 * Holds a sticker's image string; unlike the other models shown, it is not Serializable.
 */
package com.belvadex.sportxp.model

data class FanCamSticker(
        val image: String
)
