/*
 * Shows the tags attached to a timeline entry as read-only, filled chips. The data2 entries that
 * have content are turned into AnswerModels and handed to a TagAdapter in timeline mode. Tapping a
 * chip opens the timeline filtered by that tag, using the tag's id and text.
 */
package com.torraro.retail.fragment.question.addtags

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.Timeline.TimelineResponseModel
import com.torraro.retail.models.TimelineType

class TimelineTagView(context: Context, var data: TimelineResponseModel?) : FrameLayout(context) {

    var sources: List<AnswerModel> = arrayListOf()
    /**
     * Inflated with no parent.
     */
    var view: View?

    init {
        // The layout must be inflated before initRecyclerView looks up its RecyclerView.
        view = LayoutInflater.from(context).inflate(R.layout.view_timeline_tag, null, false)
        sources = getData(data)
        initRecyclerView()
    }

    fun initRecyclerView() {
        TagAdapter(sources, true ) { tagMember ->
            gotoStoreFragment(tagMember.tag_id,tagMember.content)
        }.run {
            view?.findViewById<RecyclerView>(R.id.rc_timeline_tag_view)?.adapter = this
        }
    }

    private fun getData(data: TimelineResponseModel?): List<AnswerModel> {
        val list = arrayListOf<AnswerModel>()
        data?.data2?.forEach {
            // Entries without content are skipped, so the chips can be fewer than the entries in
            // data2.
            if (it.content != null) {
                list.add(
                    AnswerModel().apply {
                        content = it.content ?: ""

                        // A color is copied only when it is present; otherwise the model keeps its
                        // own value, and TagAdapter may fall back to its default.
                        if (it.color != null)
                            color = it.color ?: ""

                        if (it.text_color != null)
                            text_color = it.text_color ?: ""

                        // Marked chosen so that TagAdapter paints the chip with its filled colors.
                        isChosen = true
                        tag_id = it.tag_id

                    })
            }
        }
        return list
    }

    private fun gotoStoreFragment(tagId : String, tagName:String) {
        val selectedTag = DataModel()
        selectedTag.tagId = tagId
        selectedTag.name = tagName
        // The date filter comes from TimelineTabFragment.dateIndicator at the moment of the tap.
        MainActivity.showTimelineActivity(selectedTag, TimelineTabFragment.dateIndicator, TimelineType.TIMELINE_BY_TAG, context, false)
    }
}
