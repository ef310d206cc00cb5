/*
 * Collects survey data entries under an optional campaign; the list starts empty.
 */
package com.belvadex.sportxp.model

class SurveyResponses {
    var campaign: String? = null
    val data: MutableList<SurveyData> = mutableListOf()
}
