/*
 * Shows a full-screen dialog for picking one store, from a paged server list when online or from a
 * locally loaded list filtered in memory when offline. beginFetchDataSearch is the single entry
 * for loading: it posts offset, limit and optional group and keyword, then replaces the adapter
 * data for page 0 or appends for later pages, and the pagination delegate calls it for those
 * pages. Tapping a row stores the choice in answerOrder, and confirm passes it to the callback and
 * the shared singleton, then dismisses. The group sheet sets the group field, which both the
 * online request and the offline filter read, so it must be set before the reload it should
 * affect.
 */
package com.torraro.retail.fragment.selectStore

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.SelectLocationActivity
import com.torraro.retail.base.recycle.PaginationDelegate
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.selectStore.adapter.SelectStoreAdapter
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.SelectGroupModel
import com.torraro.retail.models.SelectStoreGroupModel
import com.torraro.retail.models.SelectStoreModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.DialogUtils
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

/**
 * The optional callback receives the confirmed store once, just before the dialog dismisses.
 */
class SelectStoreGroupFragment(val callback: ((data: SelectStoreModel?) -> Unit)? = null) : DialogFragment(), SelectStoreAdapter.OnItemListener {

    private lateinit var productReceiptAdapter: SelectStoreAdapter
    /**
     * Holds the chosen store; it stays null until a row is tapped or the single-store case sets
     * it, and confirm refuses to close while it is null.
     */
    private var answerOrder: SelectStoreModel? = null
    /**
     * Updated on every text change, so pagination reloads reuse whatever is currently typed.
     */
    var searchKey: String? = null
    /**
     * Filled only by the offline load and used as the source list for offline filtering; it starts
     * empty.
     */
    private var storeList: List<SelectStoreModel>? = mutableListOf()
    /**
     * Groups shown in the filter sheet; online they come from the first response that arrives
     * while this is empty, offline from the local store models.
     */
    private var storeGroup: List<SelectGroupModel> = mutableListOf()
    private var bottomSheetFilterStatus: BottomSheetSelectGroup? = null
    private var group: SelectGroupModel? = null
    private val paginationListener by lazy {
        object : PaginationDelegate.PaginationListener {
            /**
             * Later pages reuse the current search key and the current group.
             */
            override fun loadNextPage(page: Int, pageSize: Int, pageCount: Int) {
                beginFetchDataSearch(page, searchKey)
            }
            override fun onPagingRefresh() {
                // Pull-to-refresh reloads page 0 only when online and a search key has been typed.
                if (AppHelper.isOnline() && !TextUtils.isEmpty(searchKey)) {
                    beginFetchDataSearch(0, searchKey)
                }
            }
        }
    }
    private val delegate = PaginationDelegate(paginationListener, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Below API 23 the platform no-title theme is used; newer devices get the app's
        // full-screen dialog theme.
        if (Build.VERSION.SDK_INT < 23) setStyle(
            STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar
        )
        else setStyle(STYLE_NORMAL, R.style.DialogFullScreenTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        with(dialog){
            // The no-title feature has to be requested here, before the dialog's content is set.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart because the dialog window exists by then; this stretches
        // it to fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnclickSingle {
            dismiss()
        }
        // The adapter is created before any load starts, because every load path writes into
        // productReceiptAdapter.
        initAdapter()
        requireView().findViewById<TextView>(R.id.tv_group)?.setOnclickSingle {
            showGroupFilterBottomSheet()
        }
        requireView().findViewById<TextView>(R.id.tv_confirm)?.setOnclickSingle {
            val checkAnswer = getAnswer()
            if (checkAnswer != null) {
                callback?.invoke(checkAnswer)
                // The choice is also kept in the shared singleton so it is available after this
                // dialog is gone.
                DataSingletonHelper.getInstance().selectStoreModel = checkAnswer
                dismiss()
            } else {
                DialogUtils.showAlertDialogOneButton(activity, getString(R.string.d_plz_choose_store))
                    .show()
            }
        }
        handleSearch()
        // The first load uses the current search key, which is null on first open.
        if (AppHelper.isOnline()) {
            beginFetchDataSearch(0, searchKey = searchKey)
        } else {
            getStoreListOffline()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.fragment_select_sotre_group, container, false)
        return v
    }

    private fun handleSearch() {
        requireView().findViewById<SearchView>(R.id.search_view)?.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                requireView().findViewById<SearchView>(R.id.search_view)?.clearFocus()
                // Submitting runs a fresh page-0 search with the typed query and hides the
                // keyboard by clearing focus.
                beginFetchDataSearch(0, searchKey = query)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                searchKey = newText
                // Clearing the box reloads the unfiltered first page, while typing other text does
                // not fetch until submit; returning false leaves the SearchView's default handling
                // in place.
                if (searchKey.isNullOrBlank())
                    beginFetchDataSearch(0, searchKey = "")
                return false
            }
        })
    }

    fun beginFetchDataSearch(page: Int, searchKey: String?) {
        val online = AppHelper.isOnline()
        // Offline, the page number is ignored and the local list is filtered instead.
        if (!online) {
            refreshDataOffline(group?.storeGroupId, searchKey)
            return
        }
        // A page-0 load resets the delegate's paging state before the new first page replaces the
        // list.
        if (page == 0)
            delegate.clearFlat()
        val hashMap = HashMap<String, String?>()
        // The page number itself is sent as the offset, for example page 2 sends offset "2" with
        // limit "10".
        hashMap["offset"] = "" + page
        hashMap["limit"] = "10"
        if (!group?.storeGroupId.isNullOrEmpty()) {
            hashMap["groupid"] = "" + group?.storeGroupId
        }
        if (!searchKey.isNullOrEmpty()) {
            hashMap["keyword"] = "" + searchKey
        }
        val disposable = object : BaseObserver<String>(true) {
            override fun onSuccess(`object`: JSONObject, content: String) {
                try {
                    // The response is applied only when ask_store_before_task is 1; any other
                    // value leaves the list unchanged.
                    if (`object`.has("ask_store_before_task") && `object`.getInt("ask_store_before_task") == 1) {
                        val selectStoreGroupModel = Gson().fromJson(
                            content, SelectStoreGroupModel::class.java
                        )
                            // Adapter updates are posted to the UI thread.
                            activity?.runOnUiThread {
                                if (page == 0) {
                                    productReceiptAdapter.updateData(selectStoreGroupModel.storeList)
                                    // a single store without search or group filter is confirmed right away
                                    if (isOnlyOneStore(searchKey, group, selectStoreGroupModel)) {
                                        // Setting answerOrder first lets the programmatic confirm
                                        // click pass its null check and close the dialog.
                                        answerOrder = selectStoreGroupModel.storeList[0]
                                        requireView().findViewById<TextView>(R.id.tv_confirm)?.performClick()
                                    }
                                } else {
                                    productReceiptAdapter.updateLoadMoreData(selectStoreGroupModel.storeList)
                                }
                                // Groups are taken from the first response only, so later filtered
                                // responses do not replace the sheet's group list.
                                if (storeGroup.isEmpty()){
                                    storeGroup = selectStoreGroupModel.storeGroupList
                                }
                            }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(e: Throwable, errorCode: String?) {

            }
        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/StoreList", hashMap, disposable)
    }

    private fun initAdapter() {
        productReceiptAdapter = SelectStoreAdapter()
        productReceiptAdapter.setOnItemListener(this)
        with(requireView().findViewById<RecyclerView>(R.id.rv_product_receipt)){
            layoutManager = LinearLayoutManager(activity)
            isNestedScrollingEnabled = false
            adapter = productReceiptAdapter
        }
        // Shows the current storeList, which is still empty at this point, until a load fills it.
        productReceiptAdapter.updateData(storeList)
        // The page size of 10 matches the limit sent in each request.
        delegate.setupRecyclerView(requireView().findViewById(R.id.rv_product_receipt), productReceiptAdapter, false, 10)
        // Offline, the end-of-scroll listener is removed so scrolling never asks for more pages.
        disableLoadMoreForOffline()
    }

    override fun onItemClick(data: SelectStoreModel?) {
        productReceiptAdapter.getCurrentData()?.let { currentData ->
            currentData.map {
                if (it is SelectStoreModel) {
                    it.isCheck = data?.storeId == it.storeId
                    if (it.isCheck)
                        answerOrder = data
                }
            }
            // A full refresh is needed because the check state can change on any row.
            productReceiptAdapter.notifyDataSetChanged()
        }
    }

    fun getAnswer(): SelectStoreModel? {
        return answerOrder
    }

    fun disableLoadMoreForOffline() {
        if (!AppHelper.isOnline()) {
            val endScroll = delegate.endScroll
            endScroll?.let {
                requireView().findViewById<RecyclerView?>(R.id.rv_product_receipt)?.removeOnScrollListener(it)
            }
        }
    }

    fun refreshDataOffline(storeGroupId: String?, searchKey: String?) {
        var storeModel = storeList
        // A null group id leaves every store in; otherwise only stores with an equal groupId stay.
        if (storeGroupId != null) {
            storeModel = storeModel?.filter { model ->
                model.groupId == storeGroupId
            }
        }
        // Matching is a case-insensitive substring test in the default locale, so "mall" keeps
        // "Central Mall" and an empty key keeps everything.
        if (searchKey != null && storeModel != null) {
            storeModel = storeModel.filter { model ->
                model.storeName.lowercase(Locale.getDefault())
                    .contains(searchKey.lowercase(Locale.getDefault()))
            }
        }
        // A null list leaves the adapter showing what it already had.
        if (storeModel != null)
            productReceiptAdapter.updateData(storeModel)
    }

    fun updateStoreGroupText() {
        // A missing or empty group name shows the "all" label.
        if (TextUtils.isEmpty(group?.storeGroupName)) {
            requireView().findViewById<TextView?>(R.id.tv_group)?.text = getString(R.string.all)
        } else {
            requireView().findViewById<TextView?>(R.id.tv_group)?.text = group?.storeGroupName
        }
    }

    fun isOnlyOneStore(
        searchKey: String?,
        group: SelectGroupModel?,
        selectStoreGroupModel: SelectStoreGroupModel?
    ): Boolean {
        // True only when no search text is typed, no group is selected and exactly one store came
        // back, for example an unfiltered first page holding a single store.
        return (searchKey.isNullOrBlank() && group?.storeGroupId.isNullOrBlank()) &&
                (selectStoreGroupModel?.storeList?.size == 1)
    }

    private fun showGroupFilterBottomSheet() {
        // The sheet is built on first open and is reused on every later open, with its groups
        // refreshed each time.
        if (bottomSheetFilterStatus == null) {
            activity?.let {
                bottomSheetFilterStatus = BottomSheetSelectGroup(it).apply {
                    setData(storeGroup)
                    setOnApplyListener(object : BottomSheetSelectGroup.OnApplyListener {
                        override fun onApply(selectGroupModel: SelectGroupModel?) {
                            // A null or unchecked group clears the filter; both branches reload
                            // page 0 with the current key and refresh the label.
                            if (selectGroupModel == null || !selectGroupModel.isCheck) {
                                group = null
                                beginFetchDataSearch(0, searchKey = searchKey)
                                updateStoreGroupText()
                            } else {
                                group = selectGroupModel
                                beginFetchDataSearch(0, searchKey = searchKey)
                                updateStoreGroupText()
                            }
                        }
                    })
                }
            }
        }
        bottomSheetFilterStatus?.setData(storeGroup)
        bottomSheetFilterStatus?.show()
    }

    fun getStoreListOffline(){
        // On success, an empty result shows a no-store message; otherwise the models are converted
        // with nulls dropped, storeList and storeGroup are replaced, and the adapter is refreshed
        // on the UI thread.
        SelectLocationActivity.Companion.getStoreModelOffline(
            { storeModels ->
                if (storeModels.isEmpty()) {
                    context?.resources?.getString(R.string.d_msg_no_store)?.let {
                        DialogHelper.showDialogMessage(
                            it,
                            childFragmentManager
                        )
                    }
                } else {
                    CheckInHelper.storeModelsToSelectStoreModels(storeModels)?.let {
                        storeList = it.filterNotNull()
                    }
                    CheckInHelper.getStoreGroups(storeModels)?.let {
                        storeGroup = it
                    }
                    activity?.runOnUiThread {
                        productReceiptAdapter.updateData(storeList)
                    }
                }
            },
            { errorMessage ->
                activity?.runOnUiThread {
                    // Load errors are shown as a message dialog on the UI thread.
                    DialogHelper.showDialogMessage(
                        errorMessage,
                        childFragmentManager
                    )
                }
            })
    }

    companion object

}
