/*
 * Turns the question's tag groups into one tag list that can be filtered by group and marked as
 * answered. On construction, initTagData fills the lists before the spinner and the RecyclerView
 * are built from them. All three lists share the same AnswerModel objects, so a tag toggled in the
 * filtered view is also chosen in allTags, which getSelectedTags reads. The spinner holds a "none"
 * entry followed by one entry per group. Picking an entry refills filteredTag in place, which is
 * the list the adapter holds, and reports a title through filterChange.
 */
package com.torraro.retail.fragment.question.addtags

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.AnswerSaleOut
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.photoreport.TagGroup
import com.torraro.retail.view.BaseQuestionView

import org.jetbrains.anko.textColor

class AddTagsView(
    var activity: Activity?,
    var id: String?,
    questionTitle: String?,
    var questionImages: String?,
    var categoryImage: String?,
    var questionVideo: String?,
    var questionModel: QuestionModel?,
    val filterChange: ((String) -> Unit)?
) : BaseQuestionView(activity, R.layout.view_question_add_tags, id, questionTitle, questionImages, categoryImage, questionVideo, questionModel) {
    /**
     * Stays null until initRecyclerViewTag runs, so every use goes through a safe call.
     */
    var tagAdapter: TagAdapter? = null
    var tagGroup: List<TagGroup> = emptyList()
    /**
     * Spinner labels: position 0 is the none option, and position n is the name of tagGroup[n -
     * 1].
     */
    var tagCategories: ArrayList<String> = arrayListOf()
    var allTags: ArrayList<AnswerModel> = arrayListOf()
    /**
     * Handed to TagAdapter by reference; it is only cleared and refilled, never replaced, so the
     * adapter keeps seeing the current contents.
     */
    var filteredTag: ArrayList<AnswerModel> = arrayListOf()

    companion object {}

    /**
     * initTagData must run first, because the spinner reads tagCategories and the adapter reads
     * filteredTag.
     */
    init {
        initTagData()
        initSpinnerCategory()
        initRecyclerViewTag()
    }

    private fun initTagData() {
        // Added before any group name, which gives the one-slot offset that filterByCategory
        // undoes.
        tagCategories.add(resources.getString(R.string.none_option))

        mQuestionModel?.tagGroups?.toList()?.let { tagGroups ->
            tagGroup = tagGroups
            tagGroups.forEach { group ->
                tagCategories.add(group.name ?: "")
                group.tags.forEach { tag ->
                    tag.color = group.color
                    tag.text_color = group.textColor
                }
                allTags.addAll(group.tags)
            }
            // The first view shows every tag, the same as picking position 0.
            filteredTag.addAll(allTags)
        }
    }

    private fun initSpinnerCategory() {
        val categoryAdapter = object : ArrayAdapter<String>(
            mActivity, R.layout.spinner_item_tag_group, tagCategories
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                // Position 0, the none entry, is greyed to set it apart from the real group names.
                view.findViewById<TextView>(android.R.id.text1)?.textColor =
                    context.resources.getColor(
                        if (position == 0) R.color.border_grey else R.color.tag_group_text
                    )
                return view
            }
        }.apply { setDropDownViewResource(R.layout.spinner_dropdown_tag_group) }

        view.findViewById<androidx.appcompat.widget.AppCompatSpinner>(R.id.spinner_tag_group)?.adapter = categoryAdapter

        view.findViewById<androidx.appcompat.widget.AppCompatSpinner>(R.id.spinner_tag_group)?.onItemSelectedListener =
            object : android.widget.AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: android.widget.AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Filtering happens before the title update, and both use the same spinner
                    // position.
                    filterByCategory(position)
                    updateFilterTitle(position)
                }

                override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
            }
    }

    private fun filterByCategory(position: Int) {
        filteredTag.clear()
        if (position == 0) {
            // first entry shows the tags of every group
            filteredTag.addAll(allTags)
            tagAdapter?.notifyDataSetChanged()
        } else {
            // Position 2, for example, maps to tagGroup[1] and shows only that group's tags.
            val selectedCategoryIndex = position - 1
            // If the position is out of range, filteredTag stays cleared.
            if (tagGroup.size > selectedCategoryIndex) {
                val selectedGroup = tagGroup[selectedCategoryIndex]
                filteredTag.addAll(selectedGroup.tags)
                tagAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun initRecyclerViewTag() {
        tagAdapter = TagAdapter(filteredTag)
        view.findViewById<RecyclerView>(R.id.rc_add_tags).adapter = tagAdapter
        // Once the list has a nonzero height, that height is written into its layout params as a
        // fixed value, so later filtering does not resize it.
        view.findViewById<RecyclerView>(R.id.rc_add_tags).addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            if (v.height > 0) v.layoutParams.height = v.height
        }
    }

    fun getSelectedTags(): List<AnswerModel> = allTags.filter { it.isChosen }

    /**
     * Tags are matched by answerId against the saved answers, and matching tags are marked chosen.
     * Unmatched answers and duplicate answers have no further effect, and no tag is ever unmarked
     * here.
     */
    fun setAnsweredTag(sources: List<AnswerSaleOut>) {
        sources.forEach { ans ->
            allTags.find { it.answerId == ans.answerid }?.isChosen = true
        }
        tagAdapter?.notifyDataSetChanged()
    }

    /**
     * Same matching as setAnsweredTag, but for the posted-answer model.
     */
    fun setAnsweredTagPostAnswer(sources: List<PostAnswerAnswerModel>) {
        sources.forEach { ans ->
            allTags.find { it.answerId == ans.answerid }?.isChosen = true
        }
        tagAdapter?.notifyDataSetChanged()
    }

    fun showFilter() {
        // Opens the category spinner as if it had been tapped.
        view.findViewById<androidx.appcompat.widget.AppCompatSpinner>(R.id.spinner_tag_group)?.performClick()
    }

    fun updateFilterTitle(position: Int) {
        if (position == 0) {
            // The unfiltered state reports the generic filter label, not the none option's text.
            filterChange?.invoke(resources.getString(R.string.key_filter))
        } else {
            filterChange?.invoke(tagCategories[position])
        }
    }
}
