/*
 * Shows a full-screen, searchable product list in which items from selectedItems start out marked
 * and are placed first, and returns the marked products through callback when Save is pressed.
 * sources is the full list and productFilter is the visible subset given to the adapter.
 * onViewCreated has to run initData before initAdapter so that productFilter is copied from the
 * already marked and sorted list. The search refills productFilter from sources on each keystroke,
 * while the isSelected flags stay on the product objects themselves.
 */
package com.torraro.retail.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.SelectProductAdapter
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.models.VMProduct
import com.torraro.retail.utils.KotlinHelper

class SelectProductDialog(
    private var sources: List<VMProduct>? = null,
    private val selectedItems: MutableList<VMProduct>? = null,
    private val callback: ((List<VMProduct>) -> Unit)? = null
) : DialogFragment() {

    private var adapter: SelectProductAdapter? = null

    private val productFilter = arrayListOf<VMProduct>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.select_product_dialog, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT < 23) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenTheme)
        }
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initEvents()
        initAdapter()
        initSearch()
    }

    /**
     * An item is marked when any entry of selectedItems has the same id, so duplicates there
     * change nothing. The sort is stable, so [A unmarked, B marked, C unmarked] becomes [B, A, C].
     */
    fun initData() {
        sources?.onEach {
            it.isSelected = selectedItems?.find { item -> item.id == it.id } != null
        }
        // Selected products are listed first
        sources = sources?.sortedByDescending { it.isSelected }
    }

    fun initAdapter() {
        // When sources is null, no adapter is set and the list stays empty.
        sources?.let {
            productFilter.addAll(it)
            adapter = SelectProductAdapter(productFilter)
            requireView().findViewById<RecyclerView>(R.id.rc_product).adapter = adapter
        }
    }

    fun initEvents() {
        // Reads sources rather than productFilter, so marked products hidden by the current search
        // are still passed to callback. The dialog closes even when sources or callback is null.
        requireView().findViewById<FrameLayout>(R.id.fl_save).setOnclickSingle {
            sources?.let { sources ->
                callback?.invoke(sources.filter { it.isSelected })
            }
            dismiss()
        }
    }

    fun initSearch() {
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    requireView().findViewById<SearchView>(R.id.search_view).clearFocus()
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    searchProduct(newText)
                    return true
                }
            })
    }

    /**
     * A null or blank key shows all of sources again. Otherwise a product matches on its
     * lowercased deAccent name or its lowercased code; for example "ab1" matches the code "AB12".
     */
    fun searchProduct(key: String?) {
        sources ?: return
        if (key.isNullOrBlank()) {
            productFilter.clear()
            productFilter.addAll(sources!!)
        } else {
            val lowerCaseFilter = key.lowercase()
            sources?.let { sources ->
                val filteredlist = sources.filter {
                    KotlinHelper.deAccent(it.name)?.lowercase()?.contains(lowerCaseFilter) == true
                            || it.code?.lowercase()?.contains(lowerCaseFilter) == true
                }
                productFilter.clear()
                productFilter.addAll(filteredlist)
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
