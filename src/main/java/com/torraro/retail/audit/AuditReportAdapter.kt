/*
 * Drives an expandable list of audit sections. Each group header shows one section's title,
 * percent, colour stripe and expand indicator, and its single child shows the same section as a
 * timeline row. Both view methods read the element at the group position from sources and cast it
 * to DataModel, so every element must be a DataModel or binding throws ClassCastException. The
 * child builds its own TimelineAdapter whose callbacks do nothing, so the timeline is display-only
 * and no taps reach back to this adapter.
 */
package com.torraro.retail.audit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterTaskList
import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.fragment.record.adapter.TimelineAdapter
import com.torraro.retail.fragment.record.adapter.TimelineDelegate
import com.torraro.retail.interfaces.CommentListener
import com.torraro.retail.models.Timeline.ApproveRejectButton
import com.torraro.retail.models.Timeline.CommentModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.utils.AuditHelper

class AuditReportAdapter(private val sources: List<Any>, private val context: Context) : BaseExpandableListAdapter() {
    override fun getGroupCount(): Int {
        return sources.size
    }

    /**
     * Each group has one child: the group's own entry shown as a timeline row.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getGroup(groupPosition: Int): Any {
        return sources[groupPosition]
    }

    /**
     * Returns the group's own element, since the single child has no separate data.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return sources[groupPosition]
    }

    /**
     * Ids are positions: group n has id n and its only child always has id 0, consistent with
     * hasStableIds returning false.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // The passed-in convertView is never reused; every call inflates a fresh row.
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_category_section_percent, parent, false)
        val audit = sources[groupPosition] as DataModel
        // The title text comes from RVAdapterTaskList.getSurveyTitle, which is given both the name
        // and the English name.
        view?.findViewById<TextView>(R.id.tv_title)?.text = RVAdapterTaskList.getSurveyTitle(audit.name, audit.english_name)

        // When totalPercent is null the percent view keeps whatever text the layout defines.
        audit.totalPercent?.let {
            view?.findViewById<TextView>(R.id.tv_percent)?.text =
                it
        }

        // If parseColor yields null the colour view keeps its layout background.
        AuditHelper.parseColor(audit.color)?.let {
            view?.findViewById<FrameLayout>(R.id.colorView)?.setBackgroundColor(it)
        }

        // Flip the indicator while the group is expanded
        if (isExpanded) {
            view?.findViewById<ImageView>(R.id.iv_indicator)?.rotation = 180f
        } else {
            view?.findViewById<ImageView>(R.id.iv_indicator)?.rotation = 0f
        }

        return view!!
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_child_audit, parent, false)

        // A new TimelineAdapter is built on every child bind, so no timeline state carries over
        // between groups or rebinds.
        val timelineAdapter = getTimelineAdapter()

        val audit = sources[groupPosition] as DataModel

        // The section is wrapped in a one-element list because the timeline adapter takes a list,
        // so the child shows exactly this one entry.
        val list = ArrayList<DataModel>()
        list.add(audit)

        timelineAdapter.updateData(list, false)

        view?.findViewById<RecyclerView>(R.id.rc_audit_child)?.adapter = timelineAdapter

        return view!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    /**
     * Passes true as the first flag and isReport = true, along with a no-op TimelineDelegate, a
     * no-op CommentListener and an empty trailing lambda. Any edit, delete, status update, comment
     * or filter event raised by the timeline is therefore ignored here.
     */
    private fun getTimelineAdapter(): TimelineAdapter {
        return TimelineAdapter(
            true,
            object : TimelineDelegate {
                override fun summaryCheck(dataModel: DataModel) = Unit
                override fun checkOut(dataModel: DataModel) {
                }

                override fun editTask(dataModel: DataModel) = Unit
                override fun deleteTask(dataModel: DataModel) = Unit
                override fun gotoProfile(dataModel: DataModel, context: Context) = Unit
                override fun onSignatureClick(dataModel: DataModel) {
                }

                override fun onReportToClick(dataModel: DataModel) {
                }

                override fun onUpdateStatus(status: ApproveRejectButton, item: DataModel) {
                }

                override fun onLoadMore(dataModel: DataModel) = Unit
                override fun onTicketFilter(
                    filterType: TicketFilterType,
                    model: DataModel?,
                    fullPath: String?
                ) = Unit

                override fun onTranslation(dataModel: DataModel) = Unit
            },
            object : CommentListener {
                override fun onMessageSent(position: Int, item: CommentModel?) {
                }
            },
            {

            }, isReport = true
        )
    }

}
