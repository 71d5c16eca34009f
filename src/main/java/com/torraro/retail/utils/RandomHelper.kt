/*
 * Reorders a task's questions and a question's answer options according to a nested random-group
 * setting, either shuffled locally or replayed from a stored id order. The group tree is shuffled
 * in place, flattened depth-first into an id list, and that list is spliced into the questions'
 * original order. Each question then gets a new 1-based index, the list is sorted by it, and
 * next/last links are rebuilt from the new order. Answer options are sorted the same way and
 * tagged with group names, with the first option of each group marked as header. The helpers keep
 * no state of their own; the reordering methods mutate the models passed in.
 */
package com.torraro.retail.utils

import android.content.Context
import com.torraro.retail.R
import com.torraro.retail.models.ItemOptionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.TaskQuestionModel
import com.torraro.retail.models.random.RandomGroupQuestion
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import timber.log.Timber

class RandomHelper {
    companion object{
        val THE_LAST_QUESTION : String = "-1"

        /**
         * Shuffling must come before flattening so the flattened ids carry the shuffled order; a
         * null model leaves everything unchanged.
         */
        fun randomQuestion(taskQuestionModel: TaskQuestionModel?) {

            shuffleRandomGroupSetting(taskQuestionModel)

            val randomIds = getRandomSettingResult(taskQuestionModel?.randomGroupQuestion)
            rearrangeQuestionIndex(taskQuestionModel, randomIds)
        }

        /**
         * Steps run in a fixed sequence: indexes are set from the rearranged ids, then the list is
         * sorted by those indexes, then next-question links read the sorted positions. Linking
         * before sorting would chain the questions in their old order.
         */
        fun rearrangeQuestionIndex(taskQuestionModel: TaskQuestionModel?,
                                   randomIds: List<String>) {

            val originIds = getTaskQuestionIds(taskQuestionModel)
            Timber.d("RANDOM_ORIGINAL => $originIds")

            val rearrangedIds: List<String> = rearrangeQuestionList(originIds, randomIds)

            // Questions whose id is not in rearrangedIds keep the index they already had.
            correctTheQuestionIndex(taskQuestionModel?.arrQuestionModel, rearrangedIds)
            rearrangeQuestionModels(taskQuestionModel)
            correctNextQuestionId(taskQuestionModel?.arrQuestionModel)

            Timber.d("RANDOM_RESULT => ${getTaskQuestionIds(taskQuestionModel)}")
        }

        fun shuffleRandomGroupSetting(taskQuestionModel: TaskQuestionModel?) {
            taskQuestionModel?.randomGroupQuestion?.let {
                suffleSetting(it)
            }
        }

        /**
         * Recurses through the whole tree: a group's own childs and ids are shuffled only when
         * isRandom() is true, but children are always visited, so a non-random parent can still
         * hold random subgroups. Each shuffle assigns a new list rather than reordering the old
         * one.
         */
        fun suffleSetting(group: RandomGroupQuestion?) {
            group?.run {
                if (isRandom()) {
                    if (childs?.isNotEmpty() == true) {
                        childs = childs?.asSequence()?.shuffled()?.toList()
                    }

                    if (ids?.isNotEmpty() == true) {
                        ids = ids?.asSequence()?.shuffled()?.toList()
                    }
                }

                if (childs?.isNotEmpty() == true) {
                    childs?.forEach { child ->
                        suffleSetting(child)
                    }
                }
            }
        }

        fun correctTheQuestionIndex(
            questions: List<QuestionModel>?,
            questionIds: List<String>
        ) {
            questions?.forEach { question ->
                val id = question.questionId
                val index = questionIds.indexOf(id)
                // Converts to 1-based, e.g. ids [q3, q1, q2] give q1 index 2 and q3 index 1.
                if (index >= 0) question.index = index + 1
            }
        }

        fun rearrangeQuestionModels(taskQuestionModel: TaskQuestionModel?) {
            taskQuestionModel?.run {
                // sortedBy is stable, so questions with equal indexes keep their relative order,
                // and the new list replaces arrQuestionModel.
                arrQuestionModel = arrQuestionModel?.sortedBy { it.index }
            }
        }

        fun correctNextQuestionId(questions: List<QuestionModel>?) {
            questions?.forEach { question ->
                val index = questions.indexOf(question)
                if (index >= 0) {
                    // Each question points to the id of the one after it; only the final one gets
                    // THE_LAST_QUESTION and lastquestion "1", the rest get null.
                    question.nextquestion = getNextQuestionId(index, questions)
                    question.lastquestion = if (question.nextquestion == THE_LAST_QUESTION) "1"
                    else null
                }
            }
        }

        fun getNextQuestionId(currentIndex: Int,
                              sources: List<QuestionModel>): String {
            // E.g. with three questions, positions 0 and 1 return the following question's id and
            // position 2 returns THE_LAST_QUESTION.
            return if (currentIndex < sources.size - 1) {
                sources[currentIndex + 1].questionId
            } else THE_LAST_QUESTION
        }

        fun getRandomGroupQuestion(randomGroupQuestion: String?): RandomGroupQuestion? {
            if (randomGroupQuestion != null) {
                return try {
                    Gson().fromJson(randomGroupQuestion, RandomGroupQuestion::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            return null
        }

        /**
         * Flattens depth-first: a group's own ids first, then each child's result in child order,
         * e.g. ids [a] with childs holding [b, c] and [d] gives [a, b, c, d]. A null or empty
         * group gives an empty list.
         */
        fun getRandomSettingResult(randomGroupQuestion: RandomGroupQuestion?): List<String> {
            val ids: MutableList<String> = ArrayList()
            if (randomGroupQuestion?.ids?.isNotEmpty() == true) {
                randomGroupQuestion?.ids?.let {
                    ids.addAll(it)
                }
            }

            if (randomGroupQuestion?.childs?.isNotEmpty() == true) {
                randomGroupQuestion?.childs?.forEach { child ->
                    ids.addAll(getRandomSettingResult(child))
                }
            }
            return ids
        }

        fun getTaskQuestionIds(taskQuestionModel: TaskQuestionModel?): List<String> {
            val ids: MutableList<String> = ArrayList()
            taskQuestionModel?.arrQuestionModel?.forEach {
                it.questionId?.let { id ->
                    ids.add(id)
                }
            }
            return ids
        }

        // The first id that belongs to the random set is replaced by the whole random set, in its order
        fun rearrangeQuestionList(origin: List<String>, random: List<String>): List<String> {
            val rearrangedIds: MutableList<String> = ArrayList()
            // E.g. origin [q1, q2, q3, q4] and random [q3, q2]: q1 is kept, q2 triggers insertion
            // of [q3, q2], q3 is skipped as already added, q4 is kept, giving [q1, q3, q2, q4].
            // Random ids absent from origin are inserted too.
            for (id in origin) {
                if (rearrangedIds.contains(id)) continue
                if (random.contains(id)) {
                    rearrangedIds.addAll(random)
                } else {
                    rearrangedIds.add(id)
                }
            }
            return rearrangedIds
        }

        /**
         * True only when order_random_question is non-blank and there is at least one question.
         */
        fun isRearrangeQuestionsToSyncOnlineOffline(taskQuestionModel: TaskQuestionModel?): Boolean {
            val orderRandomQuestion = taskQuestionModel?.questionModel?.order_random_question
            return orderRandomQuestion?.isNotBlank() == true &&
                    taskQuestionModel?.arrQuestionModel?.isNotEmpty() == true
        }

        /**
         * Parses order_random_question as a JSON string array and applies it directly, with no
         * group shuffle; unparsable text leaves the questions as they are.
         */
        fun rearrangeQuestionsByOnline(taskQuestionModel: TaskQuestionModel?) {
            taskQuestionModel?.questionModel?.order_random_question?.let {
                val listRandom = getRandomIdsFromString(it)
                if (listRandom != null) {
                    rearrangeQuestionIndex(taskQuestionModel, listRandom)
                }
            }
        }

        /**
         * Parse failures are caught and turn into null.
         */
        fun getRandomIdsFromString(text: String): List<String>? {
            return try {
                val type = object : TypeToken<List<String>>() {}.type
                Gson().fromJson(text, type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Unlike getRandomGroupQuestion, null text is handed straight to Gson and failures are
         * swallowed without a stack trace.
         */
        fun getRandomGroupQuestionFromString(text: String?): RandomGroupQuestion? {
            return try {
                Gson().fromJson(text, RandomGroupQuestion::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun getRandomIdsFromRandomGroupQuestion(randomGroupQuestion: String): List<String>? {
            val randomGroupQuestionModel = getRandomGroupQuestionFromString(randomGroupQuestion)
            return if (randomGroupQuestionModel != null) {
                getRandomSettingResult(randomGroupQuestionModel)
            } else null
        }

        /**
         * The existing group is replaced only when parsing succeeds and yields a non-null group,
         * so an invalid string keeps the current one.
         */
        fun setRandomGroupQuestionOnlineToOffline(taskQuestionModel: TaskQuestionModel?,
                                                  randomGroupQuestion: String?) {
            randomGroupQuestion?.let {
                try {
                    val groupQuestion = Gson().fromJson(it, RandomGroupQuestion::class.java)
                    if (groupQuestion != null) {
                        taskQuestionModel?.randomGroupQuestion = groupQuestion
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Shuffles the given group in place, then orders the answers by its flattened ids; returns
         * the original answers when the group is null or the result is empty.
         */
        fun randomAnswers(answers: List<ItemOptionModel>?,
                          randomGroupQuestion: RandomGroupQuestion?,
                          context: Context?): List<ItemOptionModel>? {
            randomGroupQuestion?.let {
                suffleSetting(it)

                val randomIds = getRandomSettingResult(it)
                val mRandomAnswers = rearrangeAnswerIndex(randomIds, answers, it, context)

                if (mRandomAnswers.isNotEmpty()) return mRandomAnswers
            }
            return answers
        }

        fun rearrangeAnswerIndex(randomIds: List<String>?,
                                 answers: List<ItemOptionModel>?,
                                 randomGroup: RandomGroupQuestion?,
                                 context: Context?): List<ItemOptionModel> {
            // Null answers or ids become empty lists, so the result is never null.
            var answers = answers ?: ArrayList()

            val ids = randomIds ?: ArrayList()
            answers = sortItemsByIds(answers, ids)
            setGroupName(answers, randomGroup, context)
            return answers
        }

        fun sortItemsByIds(items: List<ItemOptionModel>, ids: List<String>): List<ItemOptionModel> {
            // Sort key is first whether the id is missing from ids (false sorts first), then its
            // position in ids; e.g. ids [c, a] and items a, b, c give c, a, b, with unlisted items
            // keeping their relative order at the end.
            return items.sortedWith(compareBy({ !ids.contains(it.id) }, { ids.indexOf(it.id) }))
        }

        fun setGroupName(answers: List<ItemOptionModel>?,
                         randomGroup: RandomGroupQuestion?,
                         context: Context?) {
            // Only direct children are searched and the first child whose ids contain the answer
            // id wins; answers in no child keep the names they already had.
            answers?.forEach { answer ->
                val identifyId = answer.id
                randomGroup?.childs?.let {
                    it.find { it.ids?.contains(identifyId) == true }?.let { matchingItem ->
                        answer.groupName = matchingItem.name
                        answer.groupEnglishName = matchingItem.englishName
                    }
                }
            }

            // The first item of each group becomes its header
            answers?.groupBy({ it.groupEnglishName }, { it })?.mapValues { entry ->
                entry.value.first().apply {
                    // Groups are keyed by groupEnglishName in first-appearance order, so all
                    // answers with a null English name share one header; a header with neither
                    // name gets the default string only when a context is supplied.
                    if (groupName.isNullOrBlank() && groupEnglishName.isNullOrBlank() && context != null) {
                        val defaultName = context.resources.getString(R.string.text_default)
                        groupName = defaultName
                        groupEnglishName = defaultName
                    }
                    isGroupHeader = true
                }
            }
        }

        /**
         * Returns a new shuffled list, or null for null input.
         */
        fun <T> shuffledItems(data: List<T>?): List<T>? {
            return data?.asSequence()?.shuffled()?.toList()
        }
    }
}
