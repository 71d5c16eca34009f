/*
 * Decides whether a survey answer contradicts the answer to another question, for four condition
 * kinds chosen by ShowCondition.ctype. Each kind pairs an isX check with an XResult evaluator. The
 * evaluator derives a value from the current PostAnswerModel and finds the referenced question's
 * answers, named by the first valueArr entry, in the posted-answer map or else in the offline edit
 * record. It then compares the two values with the condition's operator. Scores come from
 * TaskQuestionModel by matching answer ids, and an evaluator returns false when it cannot resolve
 * a side.
 */
package com.torraro.retail.helpers

import com.torraro.retail.enums.ContradictionType
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.TaskQuestionModel
import com.torraro.retail.models.parser.ShowCondition
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.SurveyQuestionSingleton

class ContradictionHelper {

    companion object {
        fun isScoreContradiction(condition: ShowCondition?): Boolean {
            return condition?.ctype == ContradictionType.SINGLE_CHOICE_SCORE.type
        }

        /**
         * Sums the scores of the current selected answers and of the referenced question's
         * answers, then applies the operator with the current score on the left; for example, own
         * answers scoring 2 and 3 give 5, and with "less" against a referenced score of 7 the
         * result is true.
         */
        fun scoreContradictionResult(
            condition: ShowCondition?,
            answerList: PostAnswerModel?,
            allPostedAnswerMap: MutableMap<String, PostAnswerModel>?,
            taskQuestionModel: TaskQuestionModel?
        ): Boolean {
            val myScore = getScoreFromAnswers(answerList?.questions?.answers, taskQuestionModel)
            val contraScore = getSelectedScore(
                condition?.valueArr?.firstOrNull()?.toString(),
                allPostedAnswerMap,
                taskQuestionModel
            )
            if (myScore == null || contraScore == null) return false
            return compareTwoNumber(myScore.toDouble(), contraScore.toDouble(), condition?.operator)
        }

        fun getScoreFromAnswers(
            answerList: MutableList<PostAnswerAnswerModel>?,
            taskQuestionModel: TaskQuestionModel?
        ): Int? {
            // A null list gives null, so the caller reports no contradiction, while an empty list
            // gives 0 and is still compared.
            if (answerList == null) return null
            var result = 0
            answerList.forEach { answerModel ->
                result += getScoreFromAnswerId(answerModel.answerid, taskQuestionModel)
            }
            return result
        }

        /**
         * Finds the first question in the task that owns an answer with this id, then reads that
         * answer's score text; "4" gives 4, while an unparseable score, an unknown id or a null
         * task all give 0 and so add nothing to a sum.
         */
        fun getScoreFromAnswerId(
            answerId: String?, taskQuestionModel: TaskQuestionModel?
        ): Int {
            return taskQuestionModel?.arrQuestionModel?.firstOrNull { questionModel ->
                questionModel.lstAnswer.any { answerModel -> answerModel.answerId == answerId }
            }?.let {
                it.lstAnswer.firstOrNull { answerModel ->
                    answerModel.answerId == answerId
                }
            }?.score?.toIntOrNull() ?: 0
        }

        fun getSelectedScore(
            questionId: String?,
            allPostedAnswerMap: MutableMap<String, PostAnswerModel>?,
            taskQuestionModel: TaskQuestionModel?
        ): Int? {
            val answerArr = getAnswersFromQuestionId(questionId, allPostedAnswerMap)
            return answerArr?.let { getScoreFromAnswers(it, taskQuestionModel) }
        }

        /**
         * Entries are scanned in the map's iteration order, and the first whose questionid matches
         * is returned as it is, even if its answer list is null; the offline edit record is
         * consulted only when no entry matches.
         */
        fun getAnswersFromQuestionId(
            questionId: String?,
            allPostedAnswerMap: MutableMap<String, PostAnswerModel>?
        ): MutableList<PostAnswerAnswerModel>? {
            allPostedAnswerMap?.forEach {
                if (it.value.questions.questionid == questionId) {
                    return it.value.questions.answers
                }
            }
            val offlineAnswerModel = getPostAnswerModelForEditOffline(questionId, false)
            return offlineAnswerModel?.let { it.questions.answers }
        }

        fun isNumberCompareContradiction(condition: ShowCondition?): Boolean {
            return condition?.ctype == ContradictionType.COMPARE_NUMBER.type
        }

        /**
         * Parses the free-text content of the current answer and of the referenced question as
         * numbers; for example, content "12" with "greater_or_equal" against a referenced "10"
         * gives true.
         */
        fun numberCompareContradictionResult(
            condition: ShowCondition?,
            answerList: PostAnswerModel?,
            allPostedAnswerMap: MutableMap<String, PostAnswerModel>?
        ): Boolean {
            val myNumber = answerList?.questions?.content?.let { AppUtils.convertStringToDouble(it) }
            val contraNumber = getNumberAnswerFromQuestionId(
                condition?.valueArr?.firstOrNull()?.toString(),
                allPostedAnswerMap
            )
            if (myNumber == null || contraNumber == null) return false
            return compareTwoNumber(myNumber.toDouble(), contraNumber.toDouble(), condition?.operator)
        }

        /**
         * Uses the same lookup order as getAnswersFromQuestionId, but reads the content text
         * instead of the answer list.
         */
        fun getNumberAnswerFromQuestionId(
            questionId: String?,
            allPostedAnswerMap: MutableMap<String, PostAnswerModel>?
        ): Double? {
            allPostedAnswerMap?.forEach {
                if (it.value.questions.questionid == questionId) {
                    return AppUtils.convertStringToDouble(it.value.questions?.content)
                }
            }
            val offlineAnswerModel = getPostAnswerModelForEditOffline(questionId, false)
            return offlineAnswerModel?.questions?.content?.let { AppUtils.convertStringToDouble(it) }
        }

        /**
         * The current value is the left operand, and a null or unrecognised operator gives false;
         * compareTwoNumber(3.0, 5.0, "less") is true, while the same numbers with "lt" give false.
         */
        fun compareTwoNumber(myNumber: Double, contraNumber: Double, conditionOperator: String?): Boolean {
            if (conditionOperator == null) return false
            return when (conditionOperator) {
                "less" -> myNumber < contraNumber
                "less_or_equal" -> myNumber <= contraNumber
                "equal" -> myNumber == contraNumber
                "greater_or_equal" -> myNumber >= contraNumber
                "greater" -> myNumber > contraNumber
                "not_equal" -> myNumber != contraNumber
                else -> false
            }
        }

        fun isMatrixScoreContradiction(condition: ShowCondition?): Boolean {
            return condition?.ctype == ContradictionType.MATRIX_SCORE.type
        }

        fun matrixScoreContradictionResult(
            condition: ShowCondition?,
            answerModel: PostAnswerModel?,
            allPostedAnswerMap: MutableMap<String, PostAnswerModel>?,
            taskQuestionModel: TaskQuestionModel?
        ): Boolean {
            // Any exception, such as an id without "-" making get(1) fail, is printed and the
            // condition evaluates to false.
            try {
                // The condition id has the form "<question>-<answer row>"
                val myQuestionId = condition?.id?.split("-")?.toTypedArray()?.get(1)
                // Only own answers whose answerid equals the second part of the condition id are
                // kept, and the referenced answers are likewise narrowed to condition.vanswer
                // before scoring.
                val myAnswers = answerModel?.questions?.answers?.filter {
                    it.answerid == myQuestionId
                }
                val myScore = getScoreOfAnswers(myAnswers, taskQuestionModel)

                val contraQuestionId = condition?.valueArr?.firstOrNull().toString()
                val contraAnswerList = getAnswersFromQuestionId(contraQuestionId, allPostedAnswerMap)
                val contraAnswers = contraAnswerList?.filter {
                    it.answerid == condition?.vanswer
                }
                val contraScore = getScoreOfAnswers(contraAnswers, taskQuestionModel)

                if (myScore == null || contraScore == null) return false

                return compareTwoNumber(myScore.toDouble(), contraScore.toDouble(), condition?.operator)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return false
        }

        /**
         * Sums like getScoreFromAnswers, but scores each answer by its hanswerid instead of its
         * answerid; a null list gives null and an empty one gives 0.
         */
        fun getScoreOfAnswers(
            answers: List<PostAnswerAnswerModel>?, taskQuestionModel: TaskQuestionModel?
        ): Int? {
            if (answers == null) return null
            var result = 0
            answers.forEach { answerModel ->
                result += getScoreFromAnswerId(answerModel.hanswerid, taskQuestionModel)
            }
            return result
        }

        fun isMatrixContainsContradiction(condition: ShowCondition?): Boolean {
            return condition?.ctype == ContradictionType.MATRIX_CONTAINS.type
        }

        /**
         * Compares no numbers and ignores the operator; exceptions are printed and give false, as
         * in matrixScoreContradictionResult.
         */
        fun matrixContainsContradictionResult(
            condition: ShowCondition?,
            answerModel: PostAnswerModel?,
            allPostedAnswerMap: MutableMap<String, PostAnswerModel>?,
            taskQuestionModel: TaskQuestionModel?
        ): Boolean {
            try {
                // The condition id has the form "<question>-<answer row>"
                val myQuestionId = condition?.id?.split("-")?.toTypedArray()?.get(1)
                val myAnswers = answerModel?.questions?.answers?.filter {
                    it.answerid == myQuestionId
                }
                val contraQuestionId = condition?.valueArr?.firstOrNull().toString()
                val contraAnswerList = getAnswersFromQuestionId(contraQuestionId, allPostedAnswerMap)
                val contraAnswers = contraAnswerList?.filter {
                    it.answerid == condition?.vanswer
                }
                // Contradiction when one of the own answers is the source the referenced answer was copied from
                contraAnswers?.forEach { answerModel ->
                    val originalAnswers = getOriginalDataFromAnswerId(answerModel.hanswerid, taskQuestionModel)
                    // A referenced hanswerid with no matching task answer gives null and is
                    // skipped, so only answers that resolve can produce a match.
                    originalAnswers?.let { originalModel ->
                        myAnswers?.forEach { answerModel ->
                            if (answerModel.hanswerid == originalModel.copyFrom) {
                                return true
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return false
        }

        /**
         * Runs the same search as getScoreFromAnswerId but returns the answer model itself; when
         * the id appears under several questions, the first one in arrQuestionModel wins, and null
         * is returned if none matches.
         */
        fun getOriginalDataFromAnswerId(
            answerId: String?, taskQuestionModel: TaskQuestionModel?
        ): AnswerModel? {
            return taskQuestionModel?.arrQuestionModel?.firstOrNull { questionModel ->
                questionModel.lstAnswer.any { answerModel -> answerModel.answerId == answerId }
            }?.let {
                it.lstAnswer.firstOrNull { answerModel ->
                    answerModel.answerId == answerId
                }
            }
        }

        /**
         * Returns null unless both the singleton's offline record id and the question id are
         * present; each caller in this class passes false for isImageUpdate.
         */
        fun getPostAnswerModelForEditOffline(
            questionId: String?, isImageUpdate: Boolean
        ): PostAnswerModel? {
            val recordId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId()
            return if (recordId != null && questionId != null) {
                KotlinHelper.getPostAnswerModelEditOffline(isImageUpdate, questionId, recordId)
            } else {
                null
            }
        }
    }
}
