/*
 * Builds timeline rows for a RecyclerView on top of BaseRecyclerAdapter by picking a layout and
 * holder from the numeric view type and handing DataModel items to the matching holder.
 * getItemHolder calls getItemView with the same view type, so the two when blocks must keep the
 * same type-to-layout pairs. The constructor flags change behaviour: isTeamTab selects the team
 * check-in layout and is passed to two holders, and isReport is passed to the PO and check-in
 * holders when binding. Row actions are not handled here; they are forwarded to holders through
 * the delegate and listener objects.
 */
package com.torraro.retail.fragment.record.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.getDp
import com.torraro.retail.extension.inflate
import com.torraro.retail.fragment.record.holder.TimeOffHolder
import com.torraro.retail.fragment.record.holder.TimelineCheckinHolder
import com.torraro.retail.fragment.record.holder.TimelinePOHolder
import com.torraro.retail.fragment.record.holder.TimelineRoutingHolder
import com.torraro.retail.interfaces.CommentListener
import com.torraro.retail.interfaces.SelectedOrderListener
import com.torraro.retail.models.Timeline.DataModel

class TimelineAdapter(
    private val isTeamTab: Boolean,
    private val timelineDelegate: TimelineDelegate,
    private val commentListening: CommentListener,
    private val selectedListening: SelectedOrderListener,
    private val isReport: Boolean = false
) :
    BaseRecyclerAdapter() {
    override fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View {
        // Unrecognized view types get an empty plain View, but getItemHolder does not use it for
        // them, because it defers to the base class.
        return when {
            // time off
            viewType == 17 -> {
                parent.inflate(R.layout.item_time_off)
            }
            16 == viewType -> {
                parent.inflate(R.layout.item_timeline_po)
            }
            viewType == 1 -> {
                if (isTeamTab) {
                    parent.inflate(R.layout.item_timeline_checkin_in_team)
                } else {
                    parent.inflate(R.layout.item_timeline_checkin)
                }
            }
            viewType == 4 -> {
                parent.inflate(R.layout.item_timeline_routing)
            }
            else -> View(context)
        }
    }

    /**
     * Types 1, 4, 16 and 17 each get a dedicated holder. Types 16 and 1 also receive isTeamTab,
     * the delegate and a listener, while 4 and 17 take only the view.
     */
    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // time off
            viewType == 17 -> {
                TimeOffHolder(getItemView(context, parent, viewType))
            }
            16 == viewType -> {
                TimelinePOHolder(
                    getItemView(context, parent, viewType),
                    isTeamTab,
                    selectedListening,
                    timelineDelegate
                )
            }
            viewType == 1 -> {
                TimelineCheckinHolder(
                    getItemView(context, parent, viewType),
                    isTeamTab,
                    commentListening,
                    timelineDelegate
                )
            }
            viewType == 4 -> {
                TimelineRoutingHolder(getItemView(context, parent, viewType))
            }
            else -> super.getItemHolder(context, parent, viewType)
        }
    }

    override fun getLoadingView(context: Context, parent: ViewGroup): View {
        val loadingView = super.getLoadingView(context, parent)
        // Only the bottom padding is changed, set to the value getDp returns for 50, which adds
        // space below the loading row.
        loadingView.setPadding(0, 0, 0, getDp(50))
        return loadingView
    }

    override fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        // Items that are not DataModel, and holders of any other class such as the base fallback,
        // are left unbound.
        if (data is DataModel) {
            if (holder is TimelinePOHolder) {
                holder.bindData(data, isReport)
            } else if (holder is TimelineRoutingHolder) {
                holder.bindData(data)
            } else if (holder is TimelineCheckinHolder) {
                holder.bindData(data, isReport)
            } else if (holder is TimeOffHolder) {
                holder.bindData(data)
            }
        }
    }
}
