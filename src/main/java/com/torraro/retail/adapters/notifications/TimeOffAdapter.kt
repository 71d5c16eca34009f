/*
 * Feeds an ExpandableListView with time-off entries. Each AttendanceModel is one group row showing
 * title, request date, avatar, time and action status, and its single child row shows the HTML
 * body and a list of action buttons. Button taps go through an AttendanceButtonAdapter built for
 * each child view and reach itemClick together with the entry they belong to. Tapping the HTML
 * body collapses the group again. Both kinds of row are inflated anew on every call, and
 * convertView is never reused.
 */
package com.torraro.retail.adapters.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.Timeline.ApproveRejectButton
import com.torraro.retail.models.noti.AttendanceModel
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.view.CircleAvatarName

import org.sufficientlysecure.htmltextview.HtmlTextView

class TimeOffAdapter(
    private var sources: List<AttendanceModel>,
    val itemClick: (AttendanceModel, ApproveRejectButton) -> Unit
) : BaseExpandableListAdapter() {
    override fun getGroupCount(): Int {
        return sources.size
    }

    /**
     * Every group has exactly one child, and getChild returns the group's own model for it.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1

    }

    override fun getGroup(groupPosition: Int): Any {
        return sources[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return sources[groupPosition]
    }

    /**
     * Ids are positions, so they shift when the list changes; hasStableIds reports false to match.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return groupPosition.toLong()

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
        val item = sources[groupPosition]

        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_time_off, parent, false)

        view?.findViewById<TextView>(R.id.tv_title)?.text = item.title
        // A null or blank title hides the view instead of leaving an empty line.
        view?.findViewById<TextView>(R.id.tv_title)?.visibility =
            if (item.title.isNullOrBlank()) View.GONE else View.VISIBLE

        view?.findViewById<TextView>(R.id.tv_request_date)?.text = item.requestDate

        view?.findViewById<CircleAvatarName>(R.id.iv_avatar)
            ?.loadPhoto(item.avatar, item.userAvatarName)

        view?.findViewById<TextView>(R.id.tv_time)?.text = item.updatedTimeAgo

        KotlinHelper.actionStatus(
            view?.findViewById(R.id.fl_action_status),
            view?.findViewById(R.id.tv_action_status),
            item.actionStatus
        )

        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val item = sources[groupPosition]

        val view =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_notification_approve_reject, parent, false)


        view?.findViewById<HtmlTextView>(R.id.tv_html)?.setHtml(item.bodyHtml ?: "")

        // The list is hidden for both null and empty buttons, but initButtons runs whenever
        // buttons is non-null, so an empty list still gets an adapter with zero items.
        view?.findViewById<RecyclerView>(R.id.rc_buttons)?.visibility = if (item.buttons.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (item.buttons != null) {
            initButtons(item, view?.findViewById(R.id.rc_buttons))
        }

        // parent is cast with as?, so outside an ExpandableListView the tap does nothing.
        view?.findViewById<HtmlTextView>(R.id.tv_html)?.setOnClickListener {
            (parent as? ExpandableListView)?.collapseGroup(groupPosition)
        }

        return view

    }


    fun initButtons(
        item: AttendanceModel,
        view: RecyclerView?
    ) {
        // The lambda closes over item, so the caller learns both the tapped button and the entry
        // it came from.
        val approveRejectAdapter =
            AttendanceButtonAdapter(item.buttons) {
                itemClick(item, it)
            }
        view?.adapter = approveRejectAdapter
    }


    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

}
