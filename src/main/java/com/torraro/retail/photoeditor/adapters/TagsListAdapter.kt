/*
 * Backs an ExpandableListView of tag groups: each group row shows the group name, and each
 * expanded child row shows one TagItem from that group's list. The sources list is read on every
 * call, so a caller can change its contents in place and call notifyDataSetChanged to refresh;
 * AddTagDialog does this when filtering. Children are not selectable through the list view itself.
 * Instead, each child row gets its own single-click listener that passes its TagItem to itemClick.
 */
package com.torraro.retail.photoeditor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.models.EmbedTagList
import com.torraro.retail.models.TagItem

class TagsListAdapter(private val sources: List<EmbedTagList>, private val context: Context, itemClick:(TagItem) -> Unit) : BaseExpandableListAdapter() {
    var itemClick = itemClick
        private set

    override fun getGroupCount(): Int {
        return sources.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A group whose list is null counts as having zero children, so it shows no rows when
        // expanded.
        return sources[groupPosition].list?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any {
        return sources[groupPosition]
    }

    // Falls back to 0 when the group has no child list
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return sources[groupPosition].list?.get(childPosition) ?: 0
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * IDs are plain positions and hasStableIds is false, so an ID can point at a different item
     * after the list is filtered.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tag_list_group, parent, false)
        view?.findViewById<TextView>(R.id.tv_tag_group)?.text = sources[groupPosition].name
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tag_list_name, parent, false)
        // The item is nullable because the group's list may be null.
        val item: TagItem? = sources[groupPosition].list?.get(childPosition)
        view?.findViewById<TextView>(R.id.tv_tag_name)?.text = item?.name
        // When the item is null the tap does nothing.
        view?.setOnclickSingle {
            item?.apply {
                itemClick.invoke(this)
            }
        }
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }
}
