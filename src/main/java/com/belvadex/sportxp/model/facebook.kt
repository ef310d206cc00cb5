package com.belvadex.sportxp.model

/**
 * Home block of a facebook post: RowItemDeserializer picks this class by the post's provider name.
 */
class facebook : SocialBlock()
