/*
 * Hosts a RecyclerView of choices inflated from one of two layouts, and rebuilds its
 * SingleChoiceProductAdapter whenever the list or the brand mode changes. Assigning sources, or
 * setting isShowBrand while sources is non-empty, calls initAdapter; in brand mode the adapter
 * gets only the first RawCategory of each brand. setSelectedItem and the brandId and productId
 * getters all work through that adapter, so they do nothing or return null until sources has been
 * set.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.adapters.SingleChoiceProductAdapter
import com.torraro.retail.models.RawCategory

class SingleChoiceProductView : FrameLayout {

    /**
     * Searches the adapter's own list, so in brand mode only the filtered entries count; the first
     * RawCategory whose id equals productId wins, or in brand mode one whose brand id equals
     * brandId. Entries of other types are skipped, and with no adapter or no match the selection
     * is left unchanged.
     */
    fun setSelectedItem(brandId: String?, productId: String?) {
        val sources = adapter?.sources ?: ArrayList<Any>()
        val products = sources.mapNotNull { if (it is RawCategory) it else null }
        val productMatch = products.firstOrNull {
            it.getId() == productId || ((isShowBrand) && it.getBrandId() == brandId)
        }
        if (productMatch != null) {
            sources.indexOf(productMatch).also {
                if (it >= 0 && it < sources.size) {
                    adapter?.setSelectedPosition(it)
                    adapter?.notifyItemChanged(it)
                }
            }
        }
    }

    var view: View? = null
    var adapter: SingleChoiceProductAdapter? = null

    @JvmOverloads
    constructor(
        context: Context,
        isMultipleQuestion: Boolean,
        isSingleQuestionPerPage: Boolean,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        this.isMultipleQuestion = isMultipleQuestion
        this.isSingleQuestionPerPage = isSingleQuestionPerPage
        // The fixed-height layout is used only for a multiple question that is not shown alone on
        // its page; every other combination gets the resizing layout.
        val resource = if (this.isMultipleQuestion && !this.isSingleQuestionPerPage) {
            R.layout.recycle_view_fix_height
        } else {
            R.layout.recycle_view_resize
        }
        view = LayoutInflater.from(context).inflate(resource, this, true)
    }

    /**
     * Rebuilding is skipped while sources is empty; setting sources later builds the adapter with
     * whatever isShowBrand holds then.
     */
    var isShowBrand: Boolean = false
        set(value) {
            field = value
            if (sources.isNotEmpty())
                initAdapter()
        }

    /**
     * Each assignment creates a new adapter, so any earlier selection is dropped and must be
     * restored with setSelectedItem.
     */
    var sources: List<Any> = ArrayList()
        set(value) {
            field = value
            initAdapter()
        }

    var isMultipleQuestion = false
    var isSingleQuestionPerPage = false

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.rv_single_choice_product)?.layoutManager = LinearLayoutManager(context)
        adapter = SingleChoiceProductAdapter(
            sources = (if (isShowBrand) filterByBrand(sources) else sources) as MutableList<*>,
            isShowBrand = isShowBrand
        )
        findViewById<RecyclerView>(R.id.rv_single_choice_product)?.adapter = adapter
    }

    // Keeps only the first category of each brand
    private fun filterByBrand(sources: List<Any>): List<Any> {
        val sourcesFilter = ArrayList<Any>()
        for (category in sources) {
            if (category is RawCategory) {
                val categoryItemExistBrand: RawCategory? = sourcesFilter.filterIsInstance<RawCategory>()
                    .find { it.getBrandId() == category.getBrandId() }
                if (categoryItemExistBrand == null) {
                    sourcesFilter.add(category)
                }
            }
        }
        return sourcesFilter
    }

    /**
     * Null when there is no adapter yet or nothing is selected; productId below follows the same
     * rule.
     */
    val brandId: String?
        get() = adapter?.selectedItem?.getBrandId()

    val productId: String?
        get() = adapter?.selectedItem?.getId()
}
