/*
 * Serializable holder for two optional add-ons: a social network like and a survey submission.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class AddOns(
        val socialNetworkLike: SocialNetworkLike?,
        val surveySubmission: SurveySubmission?
) : Serializable
