/*
 * Feeds an ExpandableListView from a list of NotificationGroup, with each group's notification
 * list as its children. Group rows reuse the recycled view and show the group name. Child rows are
 * inflated fresh on every call as either a plain notification row or a footer row, chosen by the
 * child's isViewMoreView flag. Taps are wired straight onto the row views and passed to the
 * optional itemClick or viewMoreClick callbacks.
 */
package com.torraro.retail.fragment.taskList.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.taskList.model.NotificationGroup
import com.torraro.retail.models.NotificationData
import com.bumptech.glide.Glide
import java.util.Locale

class LibraryAdapter(
    val sources: List<NotificationGroup>,
    val itemClick: ((NotificationData) -> Unit)?,
    val viewMoreClick: ((NotificationData) -> Unit)?
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return sources.size
    }

    override fun getChildrenCount(i: Int): Int {
        // A group whose notification list is null reports zero children rather than failing.
        return sources[i].notification?.size ?: 0
    }

    override fun getGroup(i: Int): Any {
        return sources[i]
    }

    override fun getChild(i: Int, i1: Int): Any {
        // When the group's list is null, an empty String is returned instead of a
        // NotificationData, so callers must not cast the result blindly.
        return sources[i].notification?.get(i1) ?: ""
    }

    override fun getGroupId(i: Int): Long {
        return i.toLong()
    }

    override fun getChildId(i: Int, i1: Int): Long {
        // Child ids are the child's index within its own group, so the same id appears in every
        // group.
        return i1.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(i: Int, b: Boolean, view: View?, viewGroup: ViewGroup?): View {
        var mView = view
        if (view == null) {
            mView = LayoutInflater.from(viewGroup?.context)
                .inflate(R.layout.layout_item_library_group, viewGroup, false)
        }
        val item = sources[i]
        mView?.findViewById<TextView>(R.id.tv_group_name)?.text = item.groupName

        return mView!!
    }

    override fun getChildView(
        i: Int,
        i1: Int,
        b: Boolean,
        view: View?,
        viewGroup: ViewGroup?
    ): View {
        val data = sources[i].notification?.get(i1)
        val isViewMore = data?.isViewMoreView ?: false


        // A new view is inflated on every call rather than reusing the passed view, so a recycled
        // footer never gets bound as a plain row or the other way round.
        val mView = LayoutInflater.from(viewGroup?.context)
            .inflate(
                if (isViewMore)
                    R.layout.layout_item_library_group_item_footer
                else
                    R.layout.layout_item_library_group_item,
                viewGroup,
                false
            )

        if (isViewMore) {
            mView.setOnclickSingle {
                data?.let {
                    // The footer click reaches viewMoreClick only when the group's viewMore is
                    // "1", matching the visibility rule for tv_view_more below.
                    if (sources[i].viewMore == "1") {
                        viewMoreClick?.invoke(it)
                    }
                }
            }
            mView.findViewById<TextView>(R.id.tv_empty_message)?.visibility =
                if ((data?.isShowEmptyMessage
                        ?: false)
                ) View.VISIBLE else View.GONE
            mView.findViewById<TextView>(R.id.tv_view_more)?.visibility =
                if (sources[i].viewMore == "1") View.VISIBLE else View.GONE
            // Upper-cases only the first character of the layout's text, for example "view more"
            // becomes "View more".
            mView.findViewById<TextView>(R.id.tv_view_more)?.text?.toString()?.replaceFirstChar {
                it.uppercase(Locale.ROOT)
            }?.let {
                mView.findViewById<TextView>(R.id.tv_view_more)?.text = it
            }
        } else {
            loadIcon(data, viewGroup?.context, mView.findViewById(R.id.iv_icon))
            mView.findViewById<TextView>(R.id.tv_date)?.text = data?.formattedDate
            mView.findViewById<TextView>(R.id.tv_name)?.text = data?.title

            mView.setOnclickSingle {
                // The captured data is null-checked at click time, so a row for a missing child
                // never invokes itemClick.
                data?.let { itemClick?.invoke(data) }
            }


        }


        return mView
    }

    fun loadIcon(
        data: NotificationData?,
        context: Context?,
        imageView: ImageView?
    ) {
        // Clears the previous image first so a row with no urlIcon shows nothing instead of an old
        // icon.
        imageView?.setImageDrawable(null)
        if (data != null && data.urlIcon != null && context != null && imageView != null) {
            Glide.with(context)
                .load(data.urlIcon)
                .into(imageView)
        }
    }

    /**
     * Rows are not selectable through the list, so taps only reach the click handlers set on each
     * row view.
     */
    override fun isChildSelectable(i: Int, i1: Int): Boolean {
        return false
    }
}
