/*
 * Shows a list of stores for the user to pick from, and returns the chosen store to the caller as
 * Gson JSON under "store_model" with RESULT_OK. When either offline flag in
 * SurveyQuestionSingleton is set, the whole list is read once from the local database. Otherwise,
 * pages of 20 are posted to "/retail/GetMemberStores", starting at the offset held in from.
 * PaginationDelegateManual drives refresh and load-more through paginationListener, which resets
 * or advances from before each request. Each handled response ends in updateData or stopLoading,
 * which clear the spinner and the delegate's loading state on the UI thread.
 */
package com.torraro.retail.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.torraro.retail.R
import com.torraro.retail.adapters.photoreport.SelectLocationAdapter
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.fragment.record.CreateRecordFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.models.StoreModel
import com.torraro.retail.models.photoreport.GetMemberStoresResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_select_location.*

import org.json.JSONObject

class SelectLocationActivity : BaseActivityNew() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_location)
        BaseTaskSummaryActivity.setBlackStatusBarForBelowAPI23(window)

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_left_arrow_home_up)

        initView()

    }

    /**
     * Both views are set up before the first load, so updateData finds the delegate and the swipe
     * layout ready. Online, the first page is requested with from still at 0.
     */
    private fun initView() {
        initSwipeRefreshLayout()
        initRecyclerView()
        if (isDoingTaskOffline()) {
            getStoreListOffline()
        } else {
            getStoreList(from)
        }
    }

    // Back button click closes the activity
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    var from: Int = 0
    val selectLocationAdapter: SelectLocationAdapter by lazy {
        SelectLocationAdapter { storeModel ->
            selectedStore(storeModel as StoreModel)
        }
    }

    /**
     * Offline there is nothing to fetch again, so a pull to refresh only stops the spinner.
     * Online, the delegate is cleared and from is set back to 0, so paging starts over.
     */
    val paginationListener: PaginationDelegateManual.PaginationListener by lazy {
        object : PaginationDelegateManual.PaginationListener {
            override fun onPagingRefresh() {
                if (!isDoingTaskOffline()) {
                    from = 0
                    delegateManual.clearFlat()
                    getStoreList(from)
                } else {
                    swipeContainer?.isRefreshing = false
                }
            }

            /**
             * The offset from the delegate is kept in from, so the response is treated as a
             * load-more. For example, offset 20 makes from non-zero, and the page is appended.
             */
            override fun loadNextPage(counter: Int, page: Int, offset: Int) {
                from = offset
                getStoreList(from)
            }
        }
    }

    /**
     * Built eagerly, so the lazy listener is created here. The listener only reaches back to
     * delegateManual when one of its callbacks fires, which happens after construction.
     */
    val delegateManual = PaginationDelegateManual(paginationListener, false)

    fun initRecyclerView() = with(rc_stores_list) {
        delegateManual.setupRecyclerView(this, selectLocationAdapter, false, 20)
        delegateManual.setupSwipeRefreshLayout(this@SelectLocationActivity.swipeContainer)
    }

    private fun initSwipeRefreshLayout() = with(swipeContainer) {
        setColorSchemeColors(resources.getColor(R.color.md_green_500))
    }

    fun getStoreList(from: Int) {

        showProgressDialog(false)

        val params = HashMap<String, String>()
        params["from"] = from.toString()
        // Matches the 20 given to setupRecyclerView in initRecyclerView.
        params["limit"] = "20"

        val storesObserver = object : BaseObserver<String?>(false) {
            override fun onFailure(e: Throwable, errorMsg: String?) {
                errorMsg?.let {
                    showDialogMessage(it)
                }
                this@SelectLocationActivity.hideProgressDialog()
                stopLoading()
            }

            override fun onSuccess(data: JSONObject, response: String) {
                try {
                    this@SelectLocationActivity.hideProgressDialog()
                    val getStoresResponse = Gson().fromJson(response, GetMemberStoresResponse::class.java)
                    getStoresResponse?.let {
                        // A noMoreData value of "1" ends the paging, while null or any other value
                        // keeps it open. from is 0 only for the first or a refreshed page, so that
                        // page replaces the list and later pages are appended. A null stores list
                        // throws here, and the catch then calls stopLoading.
                        updateData(it.stores!!, it.noMoreData?.let { data -> data == "1" }
                            ?: false, this@SelectLocationActivity.from != 0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    stopLoading()
                }
            }
        }

        HttpRetrofitClientBase.getInstance().executePost("/retail/GetMemberStores", params, storesObserver)
    }

    // Called from the request's callback thread, so the views are touched on the UI thread.
    private fun stopLoading() {
        runOnUiThread {
            swipeContainer?.isRefreshing = false
            delegateManual.setLoaded()
        }
    }

    /**
     * Posts to the UI thread because both the network and database results arrive on other
     * threads. endByManual goes to the delegate, and loadMore chooses between appending and
     * replacing.
     */
    fun updateData(sources: List<StoreModel>, endByManual: Boolean, loadMore: Boolean) {
        this@SelectLocationActivity.runOnUiThread {
            swipeContainer.isRefreshing = false
            this@SelectLocationActivity.delegateManual.setLoaded()
            this@SelectLocationActivity.delegateManual.isEndByManual = endByManual
            if (loadMore) {
                selectLocationAdapter.updateLoadMoreData(sources)
            } else {
                selectLocationAdapter.updateData(sources)
            }
        }
    }

    /**
     * The store goes back as a JSON string, not as a Serializable extra.
     */
    fun selectedStore(storeModel: StoreModel) {
        val mIntent = Intent()
        mIntent.putExtra("store_model", Gson().toJson(storeModel))
        setResult(Activity.RESULT_OK, mIntent)
        finish()
    }

    /**
     * The offline data is one complete list, so it is shown as the first page with paging marked
     * as ended.
     */
    private fun getStoreListOffline() {
        getStoreModelOffline(
            {
                hideProgressDialog()
                updateData(it, true, false)
            },
            { message ->
                hideProgressDialog()
                message?.let {
                    showDialogMessage(it)
                }
            })
    }

    companion object {
        fun isDoingTaskOffline(): Boolean {
            if (SurveyQuestionSingleton.getInstance().isOfflineTask || SurveyQuestionSingleton.getInstance().isEditTaskListOffline) {
                return true
            }
            // The connectivity check result is not used
            AppHelper.isOnline()
            return false
        }

        fun getStoreModelOffline(onSuccess: ((List<StoreModel>) -> Unit), onError: ((message: String?) -> Unit)?) {
            // getAppDatabase() runs on the caller's thread when just() is built. Only the query
            // and the callbacks run on the io scheduler.
            Observable.just(AppHelper.getAppDatabase())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // With no observeOn, onSuccess is invoked on the io thread, so callers
                        // must switch to the UI thread themselves, as updateData does.
                        val storeModels = it.storeModelDao().getAll()
                        CreateRecordFragment.sortNearest(storeModels)
                        onSuccess.invoke(storeModels)
                    },
                    {
                        // A failure is reported only through its message, which may be null, and
                        // it is dropped when onError is null.
                        onError?.invoke(it.message)
                    }
                )
        }
    }
}
