package com.belvadex.sportxp.model

import java.io.Serializable

/**
 * instantwinplays/init payload: the question of one play and the contest and slot it belongs to,
 * whose ids go back with the answer.
 */
data class InstantWinInit(
        val contest: Contest,
        val slot: Slot,
        val question: Question
) : Serializable {

    data class Contest(val _id: String) : Serializable

    data class Slot(val _id: String) : Serializable

    data class Question(val _id: String, val text: String, val answers: List<Answer>) : Serializable

    data class Answer(val _id: String?, val text: String) : Serializable
}
