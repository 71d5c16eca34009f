/*
 * Renders ItemChangeAble lists through an AsyncListDiffer, optionally framed by one header row at
 * position 0 and one footer row at the end, with a loading row wherever a LoadingItem sits.
 * originalData keeps the last unfiltered list passed to updateData, while the differ holds what is
 * shown: that list after the optional predicate from addTransformer. Subclasses supply item views
 * and binding, and adapter positions are shifted by headerOffset to index the differ's list.
 * Paging works by addLoading appending a LoadingItem and updateLoadMoreData appending a page and
 * dropping every LoadingItem.
 */
package com.torraro.retail.base.recycle

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.extension.inflate

abstract class BaseRecyclerAdapter(
    private val onItemClickListener: OnItemClickListening? = null,
    innerHeader: Boolean = false,
    innerFooter: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var withHeader: Boolean = false
    private var withFooter: Boolean = false
    var originalData: List<ItemChangeAble>? = null
        private set
    private var predicateFilter: ((ItemChangeAble) -> Boolean)? = null
    /**
     * The differ computes list changes off the main thread and notifies this adapter; its
     * currentList is what binding, view types and clicks read.
     */
    val mDiffer = AsyncListDiffer(this, diffCallback)
    private var position = 0

    init {
        this.withHeader = innerHeader
        this.withFooter = innerFooter
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        var viewHolder: RecyclerView.ViewHolder? = null

        when (viewType) {
            TYPE_LOADING ->
                viewHolder = LoadingViewHolder(getLoadingView(context, parent))

            TYPE_HEADER ->
                viewHolder = HeaderViewHolder(getHeaderView(context, parent))

            TYPE_FOOTER ->
                viewHolder = FooterViewHolder(getFooterView(context, parent))

            else -> viewHolder = getItemHolder(context, parent, viewType)
        }

        return viewHolder
    }

    protected open fun getItemHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DefaultViewHolder(getItemView(context, parent, viewType), onItemClickListener, withHeader)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Maps the adapter position to an index in the shown list; with a header, adapter position
        // 1 is list index 0.
        val realPosition = position - headerOffset
        when (holder) {
            is HeaderViewHolder -> bindHeaderData(holder.itemView, position)
            is FooterViewHolder -> bindFooterData(holder.itemView, position)
            is LoadingViewHolder -> {
            }
            else -> {

                if (realPosition >= 0) {
                    // lastIndex + 1 equals the list size, so only indices inside the shown list
                    // are bound.
                    if (realPosition < mDiffer.currentList.lastIndex + 1) {

                        bindData(holder, mDiffer.currentList[realPosition], realPosition)
                    }
                }
            }
        }
        this.position = realPosition
    }

    override fun getItemCount(): Int {
        // E.g. 10 items with both header and footer gives 12 rows.
        return mDiffer.currentList.size + headerOffset + footerOffset
    }

    override fun getItemViewType(position: Int): Int {
        // 100 is returned when no branch matches.
        var type = 100
        val realPosition = position - headerOffset

        // The header is checked before any list lookup; at the footer position realPosition equals
        // the list size, so the list checks fail there. E.g. header, footer and 3 items: position
        // 4 gives realPosition 3 and falls to the footer branch.
        if (withHeader && position == 0) {
            type = TYPE_HEADER
        } else if (realPosition < mDiffer.currentList.size && mDiffer.currentList[realPosition] is LoadingItem) {
            type = TYPE_LOADING
        } else if (withFooter && position == itemCount - 1) {
            type = TYPE_FOOTER
        } else if (realPosition < mDiffer.currentList.size) {
            type = mDiffer.currentList[realPosition].getType()
        }

        return type
    }

    private val headerOffset: Int
        get() {
            var offset = 0
            if (withHeader) offset++
            return offset
        }

    private val footerOffset: Int
        get() {
            var offset = 0
            if (withFooter) offset++
            return offset
        }


    open fun getHeaderView(context: Context, parent: ViewGroup): View {
        return View(context)
    }

    open fun getFooterView(context: Context, parent: ViewGroup): View {
        return View(context)
    }

    open fun getLoadingView(context: Context, parent: ViewGroup): View {
        return parent.inflate(R.layout.row_loading)
    }

    abstract fun getItemView(context: Context, parent: ViewGroup, viewType: Int): View

    protected open fun bindHeaderData(view: View, position: Int) {}

    protected open fun bindFooterData(view: View, position: Int) {}

    abstract fun bindData(holder: RecyclerView.ViewHolder, data: ItemChangeAble, position: Int)


    fun addLoading() {
        // Handler() binds to the calling thread's looper, so the append runs after the current
        // callback returns rather than inside it.
        Handler().post {

            // Appends to the unfiltered list when one was set through updateData, otherwise to the
            // shown list.
            val items = (originalData ?: mDiffer.currentList).toMutableList()
            items.add(LoadingItem())

            updateData(items)
        }
    }

    fun updateLoadMoreData(items: List<ItemChangeAble>?) {
        // Built on the last submitted list: the shown one still holds a row whose removal is being
        // diffed, and a page landing then would bring that row back.
        val currentItem = (originalData ?: mDiffer.currentList).toMutableList()

        // An empty list has nothing to page after, so the new page is dropped.
        if (currentItem.isEmpty()) return


        items?.let {
            if (it.isNotEmpty()) {
                currentItem.addAll(it)
            }
        }

                // Removes every LoadingItem after appending, e.g. [a, b, Loading] plus [c] becomes
                // [a, b, c].
                val newData =  currentItem.filterNot{ item:ItemChangeAble->
                    item is LoadingItem
                }

                updateData(newData)

    }

    fun updateData(items: List<ItemChangeAble>?, doClearRecycle: Boolean = false) {
        // Submitting null first empties the shown list, so the new list is inserted whole instead
        // of diffed against the old one.
        if (doClearRecycle) mDiffer.submitList(null)

        // Kept unfiltered so addTransformer can reapply a different predicate to it later.
        originalData = items

        submitData(items)
    }

    fun submitData(items: List<ItemChangeAble?>?) {
        // With a predicate set, null entries and items it rejects are dropped before submitting;
        // without one, the list goes to the differ as given.
        predicateFilter?.let { function1 ->
            val newItems = items?.mapNotNull {
                it?.let { item ->
                    if (function1(item)) {
                        return@mapNotNull item
                    } else null
                }
            }
            mDiffer.submitList(newItems)
        } ?: kotlin.run {
            mDiffer.submitList(items)
        }
    }

    fun getCurrentData(): List<ItemChangeAble?> {
        val items = mDiffer.currentList.filterNotNull()
        return items
    }

    fun getCurrentItem(position: Int): ItemChangeAble? {
        // Indexes the shown list directly, with no header shift; out-of-range positions give null.
        if (position < 0) return null
        if (position > mDiffer.currentList.lastIndex) return null

        val item = mDiffer.currentList[position]
        return item
    }

    fun removeCurrentItem(item: ItemChangeAble) {
        var items:MutableList<ItemChangeAble>? = null
        // Removes every entry matching by areItemsTheSame, not just the first; when originalData
        // is null, items stays null and the submitted null empties the list.
        originalData?.let { data->
            items= data.filterNot{ newItem:ItemChangeAble ->
                newItem.areItemsTheSame(item)
            }.toMutableList()
        }
        updateData(items)
    }

    fun addTransformer(predicate: ((ItemChangeAble) -> Boolean)?) {
        predicateFilter = predicate
        // Clearing first makes the refiltered list appear as a full replacement rather than a
        // diff.
        mDiffer.submitList(null)

        submitData(originalData)
    }



    open fun setIsHeader(innerHeader: Boolean) {
        withHeader = innerHeader
    }


    /**
     * Placeholder row appended by addLoading; getItemViewType types it as loading and
     * onBindViewHolder binds nothing for it.
     */
    class LoadingItem: ItemChangeAble{
        override fun areItemsTheSame(newData: Any): Boolean {
            return true
        }
        override fun getType():Int{
            return TYPE_LOADING
        }
    }


    inner class DefaultViewHolder(itemView: View, listening: OnItemClickListening?, hasHeader: Boolean) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                val itemPosition = adapterPosition
                // adapterPosition counts the header, so one is subtracted when there is one; a
                // holder with no position gives -1, so the index is negative and the click is
                // ignored.
                val index = itemPosition - if (hasHeader) 1 else 0
                if (index >= 0)
                    listening?.onItemClicked(mDiffer.currentList[index])
            }
        }

    }

    inner class LoadingViewHolder(loadingView: View) : RecyclerView.ViewHolder(loadingView)

    inner class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)

    inner class FooterViewHolder(footerView: View) : RecyclerView.ViewHolder(footerView)

    companion object {

        /**
         * Header, footer and loading types are checked in onCreateViewHolder before any other type
         * reaches getItemHolder.
         */
        private val TYPE_LOADING = -99
        private val TYPE_HEADER = -1
        private val TYPE_FOOTER = -2

        private val diffCallback: DiffUtil.ItemCallback<ItemChangeAble> = object : DiffUtil.ItemCallback<ItemChangeAble>() {
            override fun areItemsTheSame(oldItem: ItemChangeAble, newItem: ItemChangeAble): Boolean {
                // Row identity is delegated to the old item's areItemsTheSame.
                return oldItem.areItemsTheSame(newItem)
            }

            override fun areContentsTheSame(oldItem: ItemChangeAble, newItem: ItemChangeAble): Boolean {
                // Content uses equals, so an item without an equals override matches only itself
                // and is reported as changed on each submit.
                return oldItem == newItem
            }
        }
    }
}
