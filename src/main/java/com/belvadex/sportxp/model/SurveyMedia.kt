/*
 * Survey-specific Media type that adds no members of its own.
 */
package com.belvadex.sportxp.model

class SurveyMedia: Media()
