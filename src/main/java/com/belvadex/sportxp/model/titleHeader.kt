package com.belvadex.sportxp.model

import com.belvadex.dafne.model.Block

/**
 * Home block of subtype "titleHeader": RowItemDeserializer picks this class by that name.
 */
class titleHeader : Block()
