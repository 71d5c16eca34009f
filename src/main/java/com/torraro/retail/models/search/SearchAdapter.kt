/*
 * Shows mixed search results (stores, tasks and users) in one RecyclerView list. getItemView picks
 * a layout from the view type number. That number is the SearchType ordinal that
 * SearchModel.getType() returns. bindData then fills the layout according to the model's raw type
 * code and sets a click handler. A click turns the result into a DataModel through
 * SearchModel.toDataModel. It then opens the timeline for stores and tasks, or the user screen for
 * users.
 */
package com.torraro.retail.models.search

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate
import com.torraro.retail.models.TimelineType
import com.torraro.retail.view.CircleAvatarName
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class SearchAdapter: BaseRecyclerAdapter() {
    /**
     * Unknown view types fall back to the store layout, so the store binding in bindData still
     * finds its views.
     */
    override fun getItemView(context: Context, viewGroup: ViewGroup, viewType: Int): View {
        return when(viewType){
            SearchType.STORE.ordinal -> viewGroup.inflate(R.layout.item_search_store)
            SearchType.TASK.ordinal -> viewGroup.inflate(R.layout.item_search_task)
            SearchType.USER.ordinal -> viewGroup.inflate(R.layout.item_search_user)
            else -> viewGroup.inflate(R.layout.item_search_store)
        }
    }

    /**
     * Views are looked up with safe calls, so a missing id skips only that text. Items that are
     * not a SearchModel are left unbound.
     */
    override fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int) {
        if(data is SearchModel){
            when(data.getType_2()){
                SearchType.STORE.type -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_store_name)?.text = data.name
                    holder.itemView.findViewById<TextView>(R.id.tv_address)?.text = data.address
                }
                SearchType.TASK.type -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_task_name)?.text = data.name
                    Glide.with(holder.itemView.context)
                            .load(data.avatar)
                            .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_task))
                }
                SearchType.USER.type -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_user_name)?.text = data.name
                    holder.itemView.findViewById<CircleAvatarName>(R.id.iv_avatar)?.loadPhoto(data.avatar,data.userAvatarName)
                    // The line under a user's name joins the type text, area and store. It is
                    // hidden when the joined text is blank.
                    val relatedInformation = getRelatedInformation(data)
                    holder.itemView.findViewById<TextView>(R.id.tv_related_information)?.text = relatedInformation
                    holder.itemView.findViewById<TextView>(R.id.tv_related_information)?.visibility = if (relatedInformation.isNullOrBlank()) View.GONE else View.VISIBLE
                }
                else -> {
                    // Null or unknown codes bind like a store, which matches the store layout that
                    // getItemView picks for them.
                    holder.itemView.findViewById<TextView>(R.id.tv_store_name)?.text = data.name
                    holder.itemView.findViewById<TextView>(R.id.tv_address)?.text = data.address
                }
            }
            // Each bind replaces the previous listener, so a recycled row opens the item it
            // currently shows. A code outside the three known types does nothing on click.
            holder.itemView.setOnClickListener {
                when {
                    (data as SearchModel).getType_2() == SearchType.STORE.type -> {
                        (data as? SearchModel)?.let {
                            // The index 0 and the false flag are passed the same way for every
                            // type. Only the TimelineType differs between stores and tasks.
                            SearchModel.toDataModel(it)?.let { data ->
                                MainActivity.showTimelineActivity(data, 0, TimelineType.TIMELINE_BY_STORE, holder.itemView.context, false)
                            }
                        }
                    }
                    data.getType_2() == SearchType.TASK.type -> {
                        (data as? SearchModel)?.let {
                            SearchModel.toDataModel(it)?.let { data ->
                                MainActivity.showTimelineActivity(data, 0, TimelineType.TIMELINE_BY_TASK, holder.itemView.context, false)
                            }
                        }
                    }
                    data.getType_2() == SearchType.USER.type -> {
                        (data as? SearchModel)?.let {
                            SearchModel.toDataModel(it)?.let { data ->
                                MainActivity.showUserActivity(data, 0, holder.itemView.context, false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the non-blank parts with ", " and adds no leading separator. For example, type
     * "Manager", a blank area and store "Central" give "Manager, Central". If all three are blank,
     * the result is an empty string.
     */
    private fun getRelatedInformation(data: SearchModel): String {
        val builder = SpannableStringBuilder()
        if (!data.userTypeText.isNullOrBlank()) {
            builder.append(data.userTypeText)
        }
        if (!data.area.isNullOrBlank()) {
            builder.append((if (builder.isNotBlank()) ", " else "") + data.area)
        }
        if (!data.storeName.isNullOrBlank()) {
            builder.append((if (builder.isNotBlank()) ", " else "") + data.storeName)
        }
        return builder.toString()
    }

}
