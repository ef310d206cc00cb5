/*
 * Serializable Entity for a survey campaign, holding its texts, images, schedule, submission
 * count, results settings and a mutable question list, all non-null.
 */
package com.belvadex.sportxp.model

import com.belvadex.dafne.model.Entity
import java.io.Serializable
import java.util.Date

class SurveyCampaign(val _id: String, val title: String, val description: String, val image: String, val bigCover: String,
                     val submissions: Int, val showResults: Boolean, val start: Date,
                     val end: Date, val resultsRefreshedAt: Date, val questions: MutableList<SurveyQuestion>,
                     val addOns: AddOns): Entity(), Serializable
