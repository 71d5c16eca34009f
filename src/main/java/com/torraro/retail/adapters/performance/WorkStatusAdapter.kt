/*
 * Feeds an expandable list in which each group row is one WorkStatusModel (avatar, name and status
 * text) and its children are the entries of that model's data list (a numbered location, its
 * address and check-in/out text). Both view methods read straight from sources by position, so the
 * counts reported above must match that list. Tapping the user area of a group row hands the whole
 * model to userClick, and child rows are not selectable.
 */
package com.torraro.retail.adapters.performance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.torraro.retail.R
import com.torraro.retail.models.performance.WorkStatusModel
import com.torraro.retail.models.performance.WorkStoreDataModel
import com.torraro.retail.view.CircleAvatarName

class WorkStatusAdapter(
    private val sources: List<WorkStatusModel>,
    private val context: Context,
    private val userClick: (WorkStatusModel) -> Unit
) :
    BaseExpandableListAdapter() {
    override fun getGroup(groupPosition: Int): Any = sources[groupPosition]

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    override fun hasStableIds(): Boolean = false

    /**
     * A null data list counts as zero children, so such a group expands to nothing.
     */
    override fun getChildrenCount(groupPosition: Int): Int = sources[groupPosition].data?.size ?: 0

    /**
     * Returns an empty string instead of null when the group has no data list.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any =
        sources[groupPosition].data?.get(childPosition) ?: ""

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getGroupCount(): Int = sources.size

    override fun getChildId(groupPosition: Int, childPosition: Int): Long =
        childPosition.toLong()

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A new row is inflated on each call and convertView is not used, so no view state carries
        // over between rows.
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_work_status_group, parent, false)
        val model = sources[groupPosition]
        val avatar = view.findViewById<CircleAvatarName>(R.id.avatar_work_status)
        avatar?.loadPhoto(model.avatar, model.userAvatarName)
        view.findViewById<TextView>(R.id.tv_user_name)?.text = model.name
        val workInfo = model.taskInfo
        view.findViewById<TextView>(R.id.tv_work_info)?.let {
            it.text = model.taskInfo
            // Null or blank text hides the line entirely instead of leaving an empty gap.
            it.visibility = if (workInfo.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        val dayOff = model.dayOffInfo
        view.findViewById<TextView>(R.id.tv_day_off_info)?.let {
            it.text = model.dayOffInfo
            it.visibility = if (dayOff.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        // Fallback: when both the task and day-off lines are blank but noInfo has text, the task
        // line is reused for noInfo. For example, taskInfo null, dayOffInfo "" and noInfo "x"
        // shows "x" in tv_work_info.
        if (workInfo.isNullOrBlank() && dayOff.isNullOrBlank() && model.noInfo.isNullOrBlank().not()) {
            view.findViewById<TextView>(R.id.tv_work_info)?.let {
                it.text = model.noInfo
                it.visibility = View.VISIBLE
            }
        }
        view.findViewById<LinearLayout>(R.id.ll_user)?.setOnClickListener {
            userClick(model)
        }
        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_work_status_child, parent, false)
        val model: WorkStoreDataModel? = sources[groupPosition].data?.get(childPosition)
        // Only the first child row shows the separator line, marking the top of the group's list.
        view.findViewById<View>(R.id.line_view)?.visibility =
            if (childPosition == 0) View.VISIBLE else View.GONE
        // The number is indexOf plus one, so the entry at index 0 reads "1. " followed by its
        // location name.
        view.findViewById<TextView>(R.id.tv_store_name)?.text =
            "${(sources[groupPosition].data?.indexOf(model) ?: 0).plus(1)}. ${model?.locationName}"
        view.findViewById<TextView>(R.id.tv_address)?.text = model?.locationAddress
        view.findViewById<TextView>(R.id.tv_info)?.text = model?.checkInOutInfo
        return view
    }
}
