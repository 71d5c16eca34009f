/*
 * Full-screen dialog that lists stores with search and paged loading, and returns the store the
 * user picks. The host passes in the current store, the first page and the last-page flag, then
 * sets clickedItem, loadMore and storeNotFound before the view is created. A tap on a store
 * reports it through clickedItem and dismisses the dialog. A tap on the adapter's load-more row (a
 * null item) asks the host for more data. The host answers through updateData, which hands over
 * the new list and unlocks further loading. The optional storeNotFound entry is kept out of the
 * list and offered as its own button instead.
 */
package com.torraro.retail.fragment.record

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.AdapterListStore
import com.torraro.retail.models.StoreModel
import com.torraro.retail.utils.Log
import com.torraro.retail.view.setOnSingleClickListener
import com.torraro.retail.view.setOnTextChangeListener

@SuppressLint("ValidFragment")
class StoreListDialogFragment(
    private var storeModel: StoreModel? = null,
    private var stores: List<StoreModel>? = null,
    var isLastPage: Boolean = false,
) : DialogFragment() {
    /**
     * Stays true from a load-more request until the host calls updateData, so repeated taps during
     * that time send no extra requests.
     */
    private var isLoading = false
    private var adapterStore: AdapterListStore? = null
    var clickedItem: ((StoreModel) -> Unit)? = null
    /**
     * Host-supplied loader. It receives a callback that the host may call with true once no more
     * pages exist.
     */
    var loadMore: (((Boolean) -> Unit) -> Unit)? = null
    var storeNotFound: StoreModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_dialog_list_store, container, false)
        // Removes the dialog title bar so the inflated layout fills the window.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapterStore = AdapterListStore(
            // The not-found entry has its own button below the list, so the list leaves it out.
            items = this.stores?.filter { it !== storeNotFound }?.toMutableList() ?: arrayListOf(),
            currentStoreModel = storeModel,
            isNoMoreData = isLastPage,
            context = requireContext(),
            clicked = ::handleClickItem
        )
        val layoutManager = LinearLayoutManager(requireContext())
        // Scrolls to the current store's position in the same filtered list the adapter shows.
        // indexOf uses equality, while the filter above removes storeNotFound by identity.
        storeModel?.let { item ->
            val index = stores?.filter { it !== storeNotFound }?.indexOf(item) ?: 0
            Log.d("Robin", "index: $index")
            layoutManager.scrollToPositionWithOffset(index, 0)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_store).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_store).adapter = adapterStore
        eventListener()
        initHeaderButtons()
    }

    /**
     * The adapter reports the load-more row as a null model, so null means "load next page" rather
     * than a store.
     */
    private fun handleClickItem(model: StoreModel?) {
        model?.let { clickItem(it) } ?: run { clickLoadMore() }
    }

    private fun clickItem(model: StoreModel) {
        clickedItem?.invoke(model)
        dismiss()
    }

    private fun clickLoadMore() {
        // Loading is skipped while a request is in flight or after the last page.
        if (!isLoading && !isLastPage) {
            isLoading = true
            loadMore()
        }
    }

    private fun eventListener() {
        requireView().findViewById<SearchView>(R.id.sv).setOnSingleClickListener {
            requireView().findViewById<SearchView>(R.id.sv).isIconified = false
        }

        requireView().findViewById<SearchView>(R.id.sv).setOnTextChangeListener { text: String ->
            adapterStore?.fillStoreName(text)
        }
    }

    private fun loadMore() {
        loadMore?.invoke { loadMoreFinish ->
            isLastPage = loadMoreFinish
        }
    }

    /**
     * Widens the dialog window to match its parent on every resume, so the list uses the whole
     * screen.
     */
    override fun onResume() {
        super.onResume()
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.let { window ->
            params?.let { param -> window.attributes = param }
        }
    }

    /**
     * Called by the host when a page arrives. It clears isLoading and records the new last-page
     * state, and on the last page it tells the adapter to show no further load-more.
     */
    fun updateData(
        storesToShow: MutableList<StoreModel>,
        lastPage: Boolean,
        compareItemsPosition: Int
    ) {
        adapterStore?.updateData(storesToShow, compareItemsPosition)
        isLoading = false
        isLastPage = lastPage
        if (isLastPage) {
            adapterStore?.setNoMoreData()
        }
    }

    /**
     * The button is shown only when a not-found entry was supplied. Tapping it selects that entry
     * and dismisses the dialog, the same way a list tap does.
     */
    private fun initHeaderButtons() {
        requireView().findViewById<Button>(R.id.btn_store_not_found).isVisible =
            storeNotFound != null
        storeNotFound?.let { store ->
            requireView().findViewById<Button>(R.id.btn_store_not_found).setOnClickListener {
                clickItem(store)
            }
        }
    }

    companion object
}
