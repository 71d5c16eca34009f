package com.torraro.retail.utils

import com.torraro.retail.models.parser.ShowCondition

class ConditionHelper {
    companion object {
        /**
         * True when the condition's operator is 'is_null', i.e. it applies when the
         * previous question has no answer.
         */
        fun isNotAnsweredCondition(condition: ShowCondition?): Boolean {
            // A null condition gives false.
            return condition?.operator == "is_null"
        }

        /**
         * In this case the next question is not shown.
         */
        fun isNotAnsweredCaseDoNotShowConditionQuestion(): Boolean {
            // Constant. Unanswered conditions always hide the conditional question.
            return true
        }
    }
}
