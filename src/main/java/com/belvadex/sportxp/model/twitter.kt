package com.belvadex.sportxp.model

/**
 * Home block of a twitter post: RowItemDeserializer picks this class by the post's provider name.
 */
class twitter : SocialBlock()
