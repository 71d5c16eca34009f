/*
 * Shows a question's name and description with a searchable, paged list of receipt entries, and
 * lets the user pick one entry as the answer. The first result comes in through the fragment
 * arguments. Later results come back through loadData after the host activity, as
 * OnSearchListener, is asked for a page. A search submit, clearing the search box, or scrolling to
 * the last row triggers that request. The page counter and searchKey are shared by the search
 * callbacks, the scroll listener and loadData: page 0 replaces the list, and any other page
 * appends to it. onItemClick marks the chosen entry, and getAnswer returns it.
 */
package com.torraro.retail.pup.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.pup.adapter.PupProductReceiptAdapter
import com.torraro.retail.pup.model.OrderFinderReceiptModel
import com.torraro.retail.pup.model.OrderFinderResult
import com.bumptech.glide.Glide

@SuppressLint("NonConstantResourceId")
class PupReceiptFragment : Fragment(), PupProductReceiptAdapter.OnItemListener {

    /**
     * Latest result: handleUI reads its question, and its isEnd flag stops further paging; on
     * later pages its data is pointed at the combined list.
     */
    private var mOrderFinderResult: OrderFinderResult? = null
    private var productReceiptAdapter: PupProductReceiptAdapter? = null
    private var searchKey: String? = null
    /**
     * Zero-based page index. Each new or cleared search resets it to 0, so the next loadData
     * replaces the list instead of appending.
     */
    private var page: Int = 0
    private var onSearchListener: OnSearchListener? = null
    private var answerOrder: OrderFinderReceiptModel? = null
    /**
     * The list handed to the adapter. It grows across pages and is the one onItemClick marks.
     */
    private var orderFinderReceiptList: MutableList<OrderFinderReceiptModel>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header image is loaded only when the singleton holds one.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            activity?.let {
                Glide.with(it)
                    .load(DataSingletonHelper.getInstance().taskImage)
                    .centerCrop()
                    .into(requireView().findViewById<ImageView>(R.id.iv_pic_survey))
            }
        }
        // Same key that newInstance stores the result under.
        mOrderFinderResult = arguments?.getSerializable("NO_MORE_DATA") as OrderFinderResult

        // handleUI and initAdapter both read mOrderFinderResult, so it must be assigned before
        // they run.
        handleUI()
        initAdapter()
        handleSearch()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Searches and page requests reach the host only if the activity implements
        // OnSearchListener; otherwise every onSearch call is skipped.
        if (context is OnSearchListener)
            onSearchListener = context
    }

    private fun handleSearch() {
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                requireView().findViewById<SearchView>(R.id.search_view).clearFocus()
                page = 0
                // When the submitted query is null, the last typed text is sent instead.
                onSearchListener?.onSearch(page, query ?: searchKey)
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Emptying a box that held text reloads from the start with an empty query, e.g.
                // searchKey "ab" and newText "" gives onSearch(0, "").
                if (!searchKey.isNullOrEmpty() && newText.isNullOrEmpty()) {
                    page = 0
                    onSearchListener?.onSearch(page, "")
                    requireView().findViewById<SearchView>(R.id.search_view).clearFocus()
                }
                searchKey = newText!!
                return false
            }
        })
    }

    private fun handleUI() {
        requireView().findViewById<TextView>(R.id.tv_question_name).text = mOrderFinderResult?.question?.name

        // TextUtils.isEmpty counts both null and "" as empty, so a missing description hides the
        // view rather than showing blank text.
        if (TextUtils.isEmpty(mOrderFinderResult?.question?.description))
            requireView().findViewById<TextView>(R.id.tv_description).visibility = View.GONE
        else
            requireView().findViewById<TextView>(R.id.tv_description).text = mOrderFinderResult?.question?.description
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pup_receipt, container, false)
    }

    private fun initAdapter() {
        // The adapter's list is the same object as the result's data, so clear and addAll in
        // loadData act on both.
        orderFinderReceiptList = mOrderFinderResult?.data
        productReceiptAdapter = PupProductReceiptAdapter().also {
            it.setOnItemListener(this)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).apply {
            layoutManager = LinearLayoutManager(activity)
            this.isNestedScrollingEnabled = false
            adapter = productReceiptAdapter
        }

        productReceiptAdapter?.updateData(orderFinderReceiptList)
        productReceiptAdapter?.notifyDataSetChanged()

        requireView().findViewById<RecyclerView>(R.id.rv_product_receipt).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Example: with 20 rows and row index 19 as the last visible one, 19 + 1 == 20, so
                // the next page is requested if isEnd is false.
                val itemCount = recyclerView.layoutManager?.itemCount
                val lastPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                // Request the next page once the last item is visible and more data exists
                if (itemCount == lastPosition + 1 && mOrderFinderResult?.isEnd!!.not()) {
                    page += 1
                    onSearchListener?.onSearch(page, searchKey)
                }
            }
        })
    }

    override fun onItemClick(answerOrder: OrderFinderReceiptModel?) {
        this.answerOrder = answerOrder
        val size = mOrderFinderResult?.data?.size!!
        for (i in 0 until size) {
            // Only the entry whose id equals the clicked id gets isCheck true; every other entry
            // is set false, which gives single selection.
            orderFinderReceiptList?.get(i)?.isCheck = answerOrder?.id.equals(mOrderFinderResult?.data!![i].id)
        }
        productReceiptAdapter?.notifyDataSetChanged()
    }

    fun getAnswer(): OrderFinderReceiptModel? {
        return answerOrder
    }

    fun loadData(mOrderFinderResult: OrderFinderResult?) {
        // Page 0 is a fresh search. The old list is cleared, and the new result, including its
        // isEnd, replaces the stored one.
        if (page == 0) {
            orderFinderReceiptList?.clear()
            orderFinderReceiptList = mOrderFinderResult?.data
            this.mOrderFinderResult = mOrderFinderResult
        } else {
            // Later pages append to the accumulated list, and the stored result takes that list.
            // It also takes the new isEnd, defaulting to false when that is null.
            mOrderFinderResult?.data?.let {
                orderFinderReceiptList?.addAll(it)
            }
            this.mOrderFinderResult?.data = orderFinderReceiptList
            this.mOrderFinderResult?.isEnd = mOrderFinderResult?.isEnd ?: false
        }
        // The adapter is null until initAdapter runs, so an earlier call only updates the fields.
        productReceiptAdapter?.let {
            it.updateData(orderFinderReceiptList)
            it.notifyDataSetChanged()
        }
    }

    companion object {

        /**
         * The result is stored as a Serializable argument, so it is restored with the fragment's
         * arguments.
         */
        fun newInstance(orderFinderResult: OrderFinderResult?): PupReceiptFragment {
            return PupReceiptFragment()
                .apply {
                    val bundle = Bundle()
                    bundle.putSerializable("NO_MORE_DATA", orderFinderResult)
                    arguments = bundle
                }
        }
    }

    /**
     * Implemented by the host activity; page is zero-based, and query may be null or empty.
     */
    interface OnSearchListener {
        fun onSearch(page: Int, query: String?)
    }
}
