/*
 * Extends the drag-sort ranking list so that one placeholder entry with id "-1" acts as a base
 * line: rows above it get rank numbers, rows below it do not, and the placeholder row is drawn as
 * a divider. Each bound row also measures itself after layout, and the whole list view is then
 * resized to the sum of its row heights.
 */
package com.torraro.retail.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.torraro.retail.R
import com.torraro.retail.models.ItemOptionRankModel
import com.torraro.retail.utils.AppUtils
import com.mobeta.android.dslv.DragSortListView

class RankingBaseLineAdapter constructor(
    context: Context,
    lst: List<ItemOptionRankModel>,
    listView: DragSortListView,
    enableDragSort: Boolean,
    private val enablePlaceHolder: ((enableDragSort: Boolean) -> Unit)?
) : RankingAdapter(context, lst, listView, enableDragSort) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getView(position, convertView, parent)
        val tvRank = v.findViewById<TextView>(R.id.tv_index)
        val baseLinePosition = baseLinePosition()
        // When choose is positive, a row is numbered only if it comes before both choose and the
        // base line. For example, choose 2 with the base line at 3 numbers rows 0 and 1 and hides
        // the rest.
        if (choose > 0) {
            if (position < choose && position < baseLinePosition)
                setIndex(tvRank, position)
            else
                tvRank.visibility = View.INVISIBLE
        } else {
            setIndex(tvRank, position)
            tvRank.visibility = if (position < baseLinePosition) View.VISIBLE else View.INVISIBLE
        }
        val isBaseLine = this.lstData[position].id == PLACE_HOLDER_ITEM_ID
        v.findViewById<RelativeLayout>(R.id.root_view)?.visibility =
            if (isBaseLine) View.GONE else View.VISIBLE
        v.findViewById<LinearLayout>(R.id.ll_base_line)?.visibility =
            if (isBaseLine) View.VISIBLE else View.GONE
        v.isLongClickable = isBaseLine
        // Passes true when the placeholder is the first row, meaning no item is ranked above the
        // base line.
        if (isBaseLine) enablePlaceHolder?.invoke(position == 0)
        if (!isBaseLine) {
            v.findViewById<RelativeLayout>(R.id.root_view)?.visibility = View.VISIBLE
            v.findViewById<LinearLayout>(R.id.ll_base_line)?.visibility = View.GONE
            val txtName = v.findViewById<TextView>(R.id.tv_content)
            val imageView = v.findViewById<ImageView>(R.id.iv_image)
            val constraintLayout = v.findViewById<ConstraintLayout>(R.id.cl_image_group)
            txtName.text = this.lstData[position].name
            txtName.textSize = 15.5F
            // Image text that is null, blank after trimming control characters and spaces, or the
            // literal "null" hides the image group.
            if (this.lstData[position].imageContent != null &&
                this.lstData[position].imageContent.trim { it <= ' ' }.isNotEmpty() &&
                this.lstData[position].imageContent.trim { it <= ' ' } != "null"
            ) {
                constraintLayout.visibility = View.VISIBLE
                this.lstData[position].imageContent?.trim { it <= ' ' }
                    ?.let { AppUtils.loadImageToImageView(context, imageView, it, false) }
            } else {
                constraintLayout.visibility = View.GONE
            }
        }
        v.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                vv: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself after its first call, so each getView records one
                // height for that row.
                vv.removeOnLayoutChangeListener(this)
                lstHeight[position] = bottom - top
                mListView.post(Runnable {
                    var sum = 0
                    lstHeight.forEach {
                        // Each row adds 2 pixels on top of its measured height, so three 100-pixel
                        // rows give a list height of 306.
                        sum += (it + 2)
                    }
                    val lp = mListView.layoutParams
                    lp.height = sum
                    mListView.setLayoutParams(lp)
                })
            }
        })
        return v
    }

    /**
     * With no placeholder this returns size + 1, so every position counts as above the base line.
     */
    fun baseLinePosition(): Int {
        val baseLine = lstData?.find { it.id == PLACE_HOLDER_ITEM_ID }
        return baseLine?.let { lstData.indexOf(it) } ?: (lstData.size + 1)
    }

    companion object {
        private const val PLACE_HOLDER_ITEM_ID = "-1"
    }
}
