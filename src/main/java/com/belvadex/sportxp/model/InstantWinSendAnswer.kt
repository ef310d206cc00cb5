/*
 * One submitted answer, named by contest, slot, question and answer ids, plus milliseconds.
 */
package com.belvadex.sportxp.model

import java.io.Serializable

data class InstantWinSendAnswer(
        val contestId: String,
        val slotId: String,
        val questionId: String,
        val answerId: String,
        val timeMilliseconds: Long
) : Serializable
