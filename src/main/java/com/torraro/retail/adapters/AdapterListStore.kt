/*
 * Shows a paged list of stores with an optional trailing "load more" row and filters it by typed
 * store name. Two lists are kept: firstList holds every loaded store unfiltered, and items is what
 * the rows show after the current filter. updateData adds each new page to both lists, and
 * fillStoreName rebuilds items from firstList. The clicked callback gets the tapped store for a
 * normal row and null for the loader row; the caller is then expected to fetch a page and call
 * updateData, or call setNoMoreData when none are left.
 */
package com.torraro.retail.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.StoreModel

import java.util.Locale

class AdapterListStore(
        private var items: MutableList<StoreModel>,
        private var currentStoreModel: StoreModel?,
        private var isNoMoreData: Boolean,
        private val context: Context,
        private val clicked: (StoreModel?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val VIEWTYPE_ITEM = 1
    private val VIEWTYPE_LOADER = 2
    private var firstList = mutableListOf<StoreModel>()
    private var isloading: Boolean = false
    private var currentFilter:String? = null
    private var holder : LoaderViewHolder? = null


    init {
        // Takes a separate copy of the constructor list so later changes to items never reach
        // firstList.
        setFirstList()
    }

    /**
     * With no stores the loader row is not shown either; otherwise one extra row is counted for
     * the loader until setNoMoreData, e.g. 5 stores give 6 rows.
     */
    override fun getItemCount(): Int {
        return if(items.size == 0) {
                   0
               }
               else{
                   if(isNoMoreData){
                       items.size
                   }
                   else{
                       items.size + 1
                   }
               }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (i == VIEWTYPE_LOADER) {
            val v = LayoutInflater.from(context).inflate(R.layout.layout_load_more, parent, false)
            return LoaderViewHolder(v)
        } else {
            val v = LayoutInflater.from(context).inflate(R.layout.item_store_list, parent, false)
            return ViewHolder(v)
        }
    }

    override fun getItemViewType(i: Int): Int {
        // Only the last position can be the loader, and position 0 never is.
        return if (i != 0 && i == itemCount - 1 && !isNoMoreData) VIEWTYPE_LOADER else VIEWTYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is ViewHolder) {
            initViewHolder(holder, i)
        } else if (holder is LoaderViewHolder) {
            initLoaderViewHolder(holder)
        }
    }

    private fun initViewHolder(holder: ViewHolder, i: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_store_name)?.let { textView ->
            textView.text = items[i].location_name
        }
        holder.itemView.findViewById<TextView>(R.id.tv_distance)?.let { textView ->
            textView.text = items[i].distanceFormatted
        }
        holder.itemView.setOnClickListener {
            // Remembers the tapped store and rebinds every row before notifying the caller.
            currentStoreModel = items[i]
            notifyDataSetChanged()
            clicked(currentStoreModel)
        }
    }

    fun initLoaderViewHolder(holder: LoaderViewHolder) {
        // Keeps the most recently bound loader holder so show/hide can reach it later; before any
        // loader is bound those calls do nothing because of the safe calls.
        this.holder = holder
        if (!isloading) {
            hideProgressLoadmore()
        } else {
            showProgressLoadmore()
        }
        holder.itemView.setOnClickListener {
                // The loading flag makes a rebind of the loader keep showing progress until
                // updateData clears it.
                isloading = true
                clicked(null)
            showProgressLoadmore()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun showProgressLoadmore() {
        holder?.progress?.visibility = View.VISIBLE
        holder?.tvLoadmore?.visibility = View.GONE
    }

    fun hideProgressLoadmore() {
        holder?.progress?.visibility = View.INVISIBLE
        holder?.tvLoadmore?.visibility = View.VISIBLE
    }

    fun updateData(items: List<StoreModel>, lastPosition: Int) {
        this.isloading = false
        // The raw page goes into firstList unfiltered so a later fillStoreName can still find its
        // stores.
        checkAndAddList(firstList, items, lastPosition)

        // A null filter counts as empty, which lets the whole page through.
        val filterList = filterBy(items, currentFilter?:"")
        // When nothing in the page matches, items and the rows are left as they are.
        if(filterList.size > 0) {
            checkAndAddList(this.items, filterList, lastPosition)
            notifyDataSetChanged()
        }
        hideProgressLoadmore()
    }

    fun setFirstList() {
        this.firstList = items.toMutableList()
    }

    private fun checkAndAddList(dest: MutableList<StoreModel>, src: List<StoreModel>, lastPosition:Int) {
        // Inserts src lastPosition entries before the end, e.g. size 10 with lastPosition 3
        // inserts at 7 and lastPosition 0 appends; if dest has no more than lastPosition entries
        // it inserts at the front.
        dest.addAll(if (dest.size > lastPosition) dest.size - lastPosition else 0, src)
    }
    fun setNoMoreData() {
        isNoMoreData = true
        notifyDataSetChanged()
    }

    // Entries without a store id named as the online/offline store always pass the filter
    private fun filterBy(items:List<StoreModel>, input: String): MutableList<StoreModel> {
        // An empty input returns a copy of every entry.
        return if (input == "") items.toMutableList() else
        items.filter {
            // Matching is a case-insensitive substring test using the default locale.
            it.location_name.lowercase(Locale.getDefault())
                    .contains(input.lowercase(Locale.getDefault())) || (it.storelocationid == "" && (it.location_name == context.getString(R.string.str_online_store) || it.location_name == context.getString(R.string.str_offline_store)))
        }.toMutableList()
    }

    fun fillStoreName(name: String) {
        this.currentFilter = name
        // Filters from firstList rather than items, so stores hidden by an earlier filter come
        // back when the text is widened.
        this.items = filterBy(firstList, name)
        notifyDataSetChanged()
    }
}
