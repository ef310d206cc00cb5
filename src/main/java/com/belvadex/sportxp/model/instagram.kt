package com.belvadex.sportxp.model

/**
 * Home block of an instagram post: RowItemDeserializer picks this class by the post's provider
 * name. It is shown as a plain block, image only.
 */
class instagram : SocialBlock()
