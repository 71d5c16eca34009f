/*
 * Binds one notification row and reports taps on it. The click and long-click listeners are set
 * once in init, but they read currentItem only when fired, so bindData must run before the row can
 * be tapped. A recycled holder then reports whichever item was bound last. Both gestures call the
 * same interface method, so only which listener object was passed in tells them apart.
 */
package com.torraro.retail.fragment.notification.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.extension.invisible
import com.torraro.retail.extension.visible
import com.torraro.retail.models.NotificationData

class NotificationHolder(itemView: View, itemClick : OnItemClickListening, itemLongClick: OnItemClickListening): RecyclerView.ViewHolder(itemView){
    private val constraint: ConstraintLayout = itemView.findViewById(R.id.constraint)
    private val ivNotify: ImageView = itemView.findViewById(R.id.img_notify)
    private val ivNotifyEmpty: ImageView = itemView.findViewById(R.id.img_notify_empty)
    private val tvDateTime: TextView = itemView.findViewById(R.id.tv_date_time)
    private var tvTitle: TextView? = itemView.findViewById(R.id.tv_title)
    private var tvContent: TextView? = itemView.findViewById(R.id.tv_content_full)
    init {
        constraint.setOnClickListener {
            itemClick.onItemClicked(currentItem)
        }
        constraint.setOnLongClickListener {
            itemLongClick.onItemClicked(currentItem)
            // Returning true consumes the long press, so a plain click does not also fire after
            // it.
            return@setOnLongClickListener true
        }
    }

    /**
     * A tap before the first bindData throws UninitializedPropertyAccessException.
     */
    lateinit var currentItem: NotificationData

    fun bindData(item: NotificationData){
        currentItem = item
        tvTitle?.text = item.title
        // Titles that are null, empty or only whitespace hide the title view entirely.
        tvTitle?.visibility = if (!item.title.isNullOrBlank()) View.VISIBLE else View.GONE
        tvContent?.text = item.message
        tvDateTime?.text = item.formattedDate

        // Only an isRead of exactly 0 shows ivNotify. Any other value shows ivNotifyEmpty, and
        // invisible keeps the hidden icon's space.
        if(item.isRead == 0) {
            ivNotify.visible()
            ivNotifyEmpty.invisible()
        } else {
            ivNotify.invisible()
            ivNotifyEmpty.visible()
        }

    }
}
