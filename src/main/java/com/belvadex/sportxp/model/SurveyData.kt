package com.belvadex.sportxp.model

class SurveyData {
    var question: String? = null
    var answer: MutableList<String> = arrayListOf()

    /**
     * open and single keep only the latest value; other types keep each value once, with the
     * latest re-added value last.
     */
    fun addAnswer(textOrId: String, answerType: String) {
        when(answerType) {
            "open", "single" -> {
                answer.clear()
                answer.add(textOrId)
            }
            else -> {
                answer.remove(textOrId) // before adding it, remove it in case it was in
                answer.add(textOrId)
            }
        }
    }
}
