/*
 * Serializable holder for a home block's background URL, two titles and two descriptions, all null
 * at first.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

class PlayerHomeBlockStructure : Serializable {
    /**
     * Private setters leave each property read-only outside this class.
     */
    var backgroundUrl: String? = null
        private set
    var desc1: String? = null
        private set
    var desc2: String? = null
        private set
    var title1: String? = null
        private set
    var title2: String? = null
        private set
}
