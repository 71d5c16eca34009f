/*
 * Resolves the display text of a chosen answer by finding the question with the given id in a
 * TaskQuestionModel and then finding the answer inside it. It returns the English content when
 * RVAdapterTaskList.isShowEnglishTitle accepts it, and otherwise the regular content. It returns
 * null if questionId or model is null, or if no matching question or answer is found.
 */
package com.torraro.retail.utils

import com.torraro.retail.adapters.RVAdapterTaskList
import com.torraro.retail.models.TaskQuestionModel

class QuestionUtils {
    companion object {
        fun getContentTitle(answerId: String?, questionId: String?, model: TaskQuestionModel?): String? {
            if (questionId == null || model == null) return null
            val arrQuestionModel = model.arrQuestionModel
            val questionModel = arrQuestionModel?.find {
                it.questionId == questionId
            }

            val lstAnswer = questionModel?.lstAnswer
            val optionModel = lstAnswer?.find {
                // Kotlin == treats two nulls as equal, so a null answerId matches an answer whose
                // answerId is also null.
                it.answerId == answerId
            } ?: return null

            return if (RVAdapterTaskList.isShowEnglishTitle(optionModel.englishcontent)) {
                optionModel.englishcontent
            } else {
                optionModel.content
            }
        }
    }
}
