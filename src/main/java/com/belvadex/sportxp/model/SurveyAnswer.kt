/*
 * One serializable survey answer, whose media and result percentage may be null.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

class SurveyAnswer(val _id: String, val text: String, val media: SurveyMedia?, val percentage: Float?): Serializable
