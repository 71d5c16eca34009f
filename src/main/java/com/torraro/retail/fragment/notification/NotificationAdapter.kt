/*
 * Supplies notification rows to BaseRecyclerAdapter, which drives these hooks. getItemHolder
 * inflates a row through getItemView and wraps it in a NotificationHolder with the click and
 * long-click listeners, and bindData passes each NotificationData to that holder.
 */
package com.torraro.retail.fragment.notification

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.fragment.notification.adapter.NotificationHolder
import com.torraro.retail.fragment.notification.adapter.OnItemClickListening
import com.torraro.retail.models.NotificationData

class NotificationAdapter( private val onClickListener: OnItemClickListening, private val onLongClickListener: OnItemClickListening ) : BaseRecyclerAdapter() {
    override fun getItemView( context: Context, parent: ViewGroup, viewType: Int): View {
        return parent.inflate( R.layout.notification_item )
    }

    override fun bindData( holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        // Items of any other ItemChangeAble type are left unbound, so their rows keep whatever
        // they last showed.
        if( data !is NotificationData ) return
        when( holder ) {
            is NotificationHolder -> holder.bindData( data )
        }
    }

    /**
     * viewType is ignored, so every row uses the same layout and holder type.
     */
    override fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NotificationHolder( getItemView( context, parent, viewType ), onClickListener, onLongClickListener )
    }
}
