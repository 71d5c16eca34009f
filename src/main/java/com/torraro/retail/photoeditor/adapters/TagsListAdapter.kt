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

/**
 * Expandable list of tag groups. Each group's children are the TagItems in its list, and a null
 * list counts as zero children.
 */
class TagsListAdapter(private val sources: List<EmbedTagList>, private val context: Context, itemClick:(TagItem) -> Unit) : BaseExpandableListAdapter() {
    var itemClick = itemClick
        private set

    override fun getGroupCount(): Int {
        return sources.size
    }

    override fun getChildrenCount(i: Int): Int {
        return sources[i].list?.size ?: 0
    }

    override fun getGroup(i: Int): Any {
        return sources[i]
    }

    // Falls back to 0 when the group has no child list
    override fun getChild(i: Int, i1: Int): Any {
        return sources[i].list?.get(i1) ?: 0
    }

    override fun getGroupId(i: Int): Long {
        return i.toLong()
    }

    /**
     * Child ids are positions within their group, so different groups reuse the same ids. This
     * matches hasStableIds returning false.
     */
    override fun getChildId(i: Int, i1: Int): Long {
        return i1.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(i: Int, b: Boolean, view: View?, viewGroup: ViewGroup?): View {
        val view1 = LayoutInflater.from(context).inflate(2131493346, viewGroup, false)
        view1?.findViewById<TextView>(R.id.tv_tag_group)?.text = sources[i].name
        return view1
    }

    /**
     * Inflates a new view on every call and ignores the passed-in view. A tap forwards the item
     * only when it is non-null.
     */
    override fun getChildView(i: Int, i1: Int, b: Boolean, view: View?, viewGroup: ViewGroup?): View {
        val view1 = LayoutInflater.from(context).inflate(2131493345, viewGroup, false)
        val item: TagItem? = sources[i].list?.get(i1)
        view1?.findViewById<TextView>(R.id.tv_tag_name)?.text = item?.name
        view1?.setOnclickSingle {
            item?.apply {
                itemClick.invoke(this)
            }
        }
        return view1
    }

    override fun isChildSelectable(i: Int, i1: Int): Boolean {
        return false
    }
}
