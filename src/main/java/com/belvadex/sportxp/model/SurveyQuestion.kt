/*
 * Serializable survey question with text, optional media and answers; answerType is a plain
 * String, not limited to the companion constants.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

class SurveyQuestion(
        val _id: String,
        val text: String, val answerType: String, val media: SurveyMedia?, val answers: List<SurveyAnswer>)
    : Serializable
{
    companion object {
        const val OPEN = "open"
        const val SINGLE = "single"
        const val MULTIPLE = "multiple"
    }
}
