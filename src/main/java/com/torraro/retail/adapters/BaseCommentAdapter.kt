/*
 * Gives comment adapters helpers to show a collapsed comment list and to toggle the "view more"
 * row when entries are hidden.
 */
package com.torraro.retail.adapters

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R

abstract class BaseCommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * With more than two entries only the first and last are kept, e.g. 5 entries give 2; two or
     * fewer come back unchanged.
     */
    fun <T> filterTheFirstAndCommentBox(sources: List<T>): List<T> {
        return if (sources.size > 2) {
            mutableListOf(sources.first(), sources.last())
        } else {
            sources
        }

    }

    fun <T> enableViewMore(sources: List<T>, holder: RecyclerView.ViewHolder, isExpanded: Boolean) {
        // The "view more" row shows only when entries were hidden and the list is not expanded,
        // and only for a comment input holder.
        val isShow = sources.size > 2 && !isExpanded
        when (holder) {
            is RVAdapterComment.CommentInputHolder -> {
                holder.llViewMore?.isVisible = isShow
                holder.itemView.context?.resources?.getString(R.string.str_view_more)?.let {
                    holder.tvViewMore?.text = it
                }
            }
        }
    }
}
