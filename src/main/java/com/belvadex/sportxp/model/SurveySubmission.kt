/*
 * Serializable flags telling whether the user may submit or already has.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

class SurveySubmission(
        val userCanSubmit: Boolean,
        val userAlreadySubmitted: Boolean)
    : Serializable
