/*
 * Shows a free-text question whose answer fields can be repeated as numbered groups, each group
 * being its own copy of the question's answer models tagged with a group id. The list of groups in
 * sources is the single shared state: the RecyclerView adapter edits the numbers in place and
 * calls back to add or delete groups, while validation, buzz-word checks and getAnswers read every
 * group. setAnsweredData restores saved answers by creating any missing groups and writing each
 * saved content into the matching model.
 */
package com.torraro.retail.view

import android.annotation.SuppressLint
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.freetextmultiple.FreeTextMultipleAdapter
import com.torraro.retail.fragment.question.FreeTextQuestionFragment
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.QuestionModel
import com.google.gson.Gson

@SuppressLint("ViewConstructor")
class FreeTextMultipleQuestionView(
    var activity: Activity?,
    var id: String?,
    title: String?,
    var questionImages: String?,
    var categoryImage: String?,
    var questionVideo: String?,
    var questionModel: QuestionModel?
) : BaseQuestionView(
    activity, R.layout.layout_question_free_text_multiple, id, title,
    questionImages, categoryImage, questionVideo, questionModel
) {
    lateinit var adapter : FreeTextMultipleAdapter
    /**
     * Starts with one group whose id is "1", so a fresh view always shows one set of fields.
     */
    var sources = arrayListOf(generateNewGroup("1"))
    init {
        initAdapter()
    }
    fun initAdapter(){
        // addAction appends a group with the next free id and rebinds the tapped row and the new
        // last row. deleteAction removes the group and rebinds the row that becomes last.
        adapter = FreeTextMultipleAdapter(sources,
            addAction = { index ->
                sources.add(generateNewGroup(generateGroupId()))
                adapter.notifyItemChanged(index)
                adapter.notifyItemInserted(sources.size - 1)
            },
            deleteAction = { index ->
                sources.removeAt(index)
                adapter.notifyItemRemoved(index)
                adapter.notifyItemChanged(sources.size - 1)
            })
        // The adapter is attached only if the base view's layout exists; otherwise it is never
        // shown.
        view?.findViewById<RecyclerView>(R.id.rc_free_text_multiple)?.adapter = adapter
    }

    // Deep-copies the question's answers into a new group via a Gson round trip
    fun generateNewGroup(groupId : String): List<AnswerModel> {
        val lst = ArrayList<AnswerModel>()
        questionModel?.lstAnswer?.forEach {
            // The JSON round trip gives each group its own AnswerModel objects, so typing in one
            // group never changes another group or the question's list.
            lst.add(Gson().fromJson(Gson().toJson(it),AnswerModel::class.java).also {it.groupId = groupId})
        }
        return lst
    }

    fun isValidAnswers(): Boolean {
        // True only if every field in every group has non-blank text; also true when there are no
        // groups.
        return sources.all { it.all { !it.number.isNullOrBlank() } }
    }

    fun isValidMinLength(min : Int): Boolean {
        // Empty fields are skipped and only filled ones must reach min, e.g. min 3 passes "" but
        // fails "ab"; whitespace counts as length here.
        return sources.all { it.filter { !it.number.isNullOrEmpty() }.all { it.number!!.length >= min } }
    }

    fun allAnswersIsEmpty(): Boolean {
        return sources.all { it.all { it.number.isNullOrBlank() } }
    }

    fun getAnswers(): List<PostAnswerAnswerModel> {
        val returnList = ArrayList<PostAnswerAnswerModel>()
        sources.forEach {
            it.forEach {
                val m = PostAnswerAnswerModel(it.answerId,it.number,true)
                m.groupId = it.groupId
                returnList.add(m)
            }
        }
        return returnList
    }

    /**
     * Takes the highest numeric id plus one, e.g. ids "1","3" give "4"; non-numeric ids are
     * ignored and no groups gives "1".
     */
    fun generateGroupId() = "${getExistsGroupIds(sources).mapNotNull { it?.toIntOrNull() }.fold(0) { acc, v -> maxOf(acc, v) } + 1}"

    /**
     * True only once every group has been deleted.
     */
    override fun isEmpty() = sources.isEmpty()

    fun setAnsweredData(answers: List<PostAnswerAnswerModel>) {
        val groups = getExistsGroupIds(sources)
        // Each saved group id not already present gets a fresh group before contents are written.
        answers.groupBy { it.groupId }.forEach { (key, _) ->
            if (!groups.contains(key)) {
                this.sources.add(generateNewGroup(key))
            }
        }
        answers.forEach { answer ->
            this.sources.forEachIndexed { index, answerModels ->
                answerModels.firstOrNull {
                    // A saved answer is written only where both group id and answer id match;
                    // unmatched answers are dropped.
                    it.groupId == answer.groupId && it.answerId == answer.answerid
                }?.number = answer.content
            }
        }
        adapter.notifyDataSetChanged()
    }

    fun getExistsGroupIds(sources: MutableList<List<AnswerModel>>): List<String?> {
        var models = arrayListOf<String?>()
        sources.forEach {
            // A group is identified by its first model's id, so an empty group contributes no id.
            it.firstOrNull()?.let { a ->
                models.add(a.groupId)
            }
        }
        return models
    }

    fun isContainBuzzWord(): Boolean {
        return sources.any { it.any {
            FreeTextQuestionFragment.isAnswerContainBuzzWord(it.number,mQuestionModel.buzz)
        } }
    }

    companion object
}
