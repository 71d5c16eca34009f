/*
 * Supplies a two-level expandable menu: each MenuModel in the given list is a group row, and its
 * child list, when present, gives the nested rows. Group and child rows inflate different layouts,
 * then set the title and load the icon with Glide. Groups show an arrow only when they have
 * children. Recycled views arrive through convertView, so every field is set again on each bind.
 */
package com.torraro.retail.fragment.commonMain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group

import com.torraro.retail.R
import com.torraro.retail.extension.gone
import com.torraro.retail.extension.visible
import com.torraro.retail.models.MenuModel
import com.bumptech.glide.Glide

class ExpandableMenuAdapter : BaseExpandableListAdapter {
    private var _listDataHeader: List<MenuModel> =  ArrayList()// group items
    private var context: Context? = null

    constructor(context: Context?, listDataHeader: List<MenuModel>) {
        _listDataHeader = listDataHeader
        this.context = context
    }

    override fun getGroupCount(): Int {
        return _listDataHeader.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        val childList: List<MenuModel>? = _listDataHeader[groupPosition].child
        // A null child list counts as zero children, so the group is a leaf with no arrow.
        return if (childList != null) childList.size else 0
    }

    override fun getGroup(groupPosition: Int): Any {
        return _listDataHeader[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        val childList: List<MenuModel>? = _listDataHeader[groupPosition].child
        // The assertion relies on childPosition being below getChildrenCount, which is zero when
        // the list is null.
        return childList!![childPosition]
    }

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
        groupPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup?
    ): View {

        val item = getGroup(groupPosition) as MenuModel

        // A null context makes this cast throw, so building a new row needs a context.
        val view = convertView ?: (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.item_menu_layout,
            null
        )

        view.findViewById<TextView>(R.id.tv_title).text = item.title
        val menuIcon= view.findViewById<AppCompatImageView>(R.id.menu_icon)
        // With a null context no load runs, and a recycled row keeps its old image.
        context?.let { Glide.with(it).load(item.icon).into(menuIcon)}
        val arrowGroup: Group = view.findViewById(R.id.arrow_group)

        // Both branches set visibility, because a recycled row may still have the other state.
        if(getChildrenCount(groupPosition)>0){
            arrowGroup.visible()
        }else{
            arrowGroup.gone()
        }

        return view
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean,
        convertView: View?, parent: ViewGroup?
    ): View {

        val item = getChild(groupPosition, childPosition) as MenuModel

        val view = convertView ?: (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.item_supermenu_layout,
            null
        )
        (view.findViewById(R.id.tv_title) as TextView?)?.text = item.title
        val menuIcon= view.findViewById<AppCompatImageView>(R.id.menu_icon)
        context?.let { Glide.with(it).load(item.icon).into(menuIcon)}

        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
