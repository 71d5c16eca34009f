/*
 * Shows a paged list of merchandise products fetched from the server for the checked-in store and
 * the answer passed in through the intent. onCreate reads the AnswerModel, wires the RecyclerView
 * and swipe refresh into PaginationDelegateManual, then loads page 0. The delegate's listener
 * calls getPreviousData for later pages and for pull-to-refresh. Each request posts the store
 * location id, the answer id as product_id, an offset and a limit of 20. onSuccess replaces the
 * adapter data on page 0, appends it otherwise, and marks the end once fewer than 20 items arrive.
 */
package com.torraro.retail.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.merchandise.adapter.MerchandiseAdapter
import com.torraro.retail.merchandise.model.MerchandiseProduct
import com.torraro.retail.merchandise.model.MerchandiseReponse
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_merchandise.*
import org.json.JSONObject

class MerchandiseActivity : BaseActivityNew() {

    /**
     * Filled by getDataFromIntent; while it or its answerId is null, getPreviousData sends no
     * request.
     */
    private var answerModel: AnswerModel? = null
    val adapter: MerchandiseAdapter by lazy {
        MerchandiseAdapter()
    }

    private val paginationListener by lazy {
        object : PaginationDelegateManual.PaginationListener {
            override fun loadNextPage(page: Int, pageSize: Int, totalCount: Int) {
                getPreviousData(page)
            }

            override fun onPagingRefresh() {
                // Only skip the refresh when neither connectivity check reports a connection
                if (!AppHelper.isOnline() && !AppHelper.hasInternetConnection()) {
                    swipeContainer.isRefreshing = false
                    return
                }
                getPreviousData(0)
            }
        }
    }
    private val delegate = PaginationDelegateManual(paginationListener, false)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchandise)
        setBlackStatusBarForBelowAPI23(window)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        getDataFromIntent()
        initRecyclerView()
        getPreviousData(0)
    }

    private fun getDataFromIntent() {
        intent.extras?.apply {
            answerModel = getSerializable(RVAdapterYesNoQuestion.ANSWER_MODEL) as AnswerModel?
            answerModel?.content?.apply {
                supportActionBar?.title = this
            }
        }
    }

    internal fun getPreviousData(page: Int) {
        // When no store location id comes back, nothing is requested, so no progress dialog is
        // shown either.
        CheckInHelper.getCheckedInOrAskStoreStoreLocationId()?.let { storeLocationId ->
            answerModel?.answerId?.apply {
                getPreviousMerchandiseAPI(storeLocationId,this,page)
            }
        }
    }

    private fun getPreviousMerchandiseAPI(storeLocationId: String, productId: String, page:Int) {
        showProgressDialog(false)
        // A reload from page 0 resets the delegate first, before the new first page replaces the
        // adapter data in onSuccess.
        if(page ==0){
            delegate.clearFlat()
        }

        val params: HashMap<String, String> = HashMap()
        params["storelocation_id"] = storeLocationId
        params["product_id"] = productId
        // The page number is sent unchanged as offset, so page 2 sends offset "2" with limit "20".
        params["offset"] = page.toString()
        params["limit"] = "20"

        HttpRetrofitClientBase.getInstance()
            .executePost("Retail/GetPreviousData",
                params, object : BaseObserver<String>(false) {
                    // Failure undoes the same UI state as success: it hides the progress dialog,
                    // stops the refresh spinner and calls setLoaded on the delegate.
                    override fun onFailure(e: Throwable, errorMsg: String) {
                        runOnUiThread {
                            hideProgressDialog()
                            showDialogMessage(errorMsg)
                            swipeContainer.isRefreshing = false
                            delegate.setLoaded()
                        }
                    }

                    override fun onSuccess(result: JSONObject, response: String) {
                        // The raw response string is parsed with Gson, and the adapter and view
                        // updates are posted to the main thread through runOnUiThread.
                        Gson().fromJson(response, MerchandiseReponse::class.java)?.apply {
                            runOnUiThread {
                                hideProgressDialog()
                                this@MerchandiseActivity.onSuccess(data.toMutableList(),page)

                            }
                        }
                    }
                })
    }

    private fun initRecyclerView(){
        // The page size 20 given here matches the "limit" parameter and the end check in
        // onSuccess, so all three must change together.
        delegate.setupRecyclerView(rc_merchandise_previous,adapter,false,20)
        delegate.setupSwipeRefreshLayout(swipeContainer)
    }


    fun onSuccess(data: MutableList<MerchandiseProduct>, page:Int){
        swipeContainer.isRefreshing = false
        delegate.setLoaded()
        // A page of 20 items keeps paging open, while 13 items ends it; a final page of exactly 20
        // triggers one more request, whose shorter result then sets the end.
        delegate.isEndByManual = data.size < 20
        if (page == 0) {
            adapter.updateData(data)
        } else{
            adapter.updateLoadMoreData(data)
        }
    }

    companion object{

    }

}
