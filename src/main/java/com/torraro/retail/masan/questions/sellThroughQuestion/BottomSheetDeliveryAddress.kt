/*
 * Bottom sheet that lists store addresses in a RecyclerView and reports one chosen store id.
 * Tapping a row only records the id. The listener hears it only when tv_update is tapped, and
 * tv_lose hides the sheet without reporting. setStoreIdSelected changes both the local id and the
 * adapter's highlighted id.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.app.Activity
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterDeliveryAddress
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetDeliveryAddress(private val activity: Activity, private val storeAddressModels: List<Any>, private var storeIdSelected: String) : BottomSheetDialog(activity), RVAdapterDeliveryAddress.OnItemClickListener {

    private lateinit var rvAdapterOrderDetail: RVAdapterDeliveryAddress
    private var updateAddressListener: UpdateAddressListener? = null

    /**
     * Redraws every row through notifyDataSetChanged so the adapter's highlight follows the new
     * id.
     */
    fun setStoreIdSelected(storeId: String) {
        storeIdSelected = storeId
        rvAdapterOrderDetail.setStoreIdSelected(storeId)
        rvAdapterOrderDetail.notifyDataSetChanged()
    }

    interface UpdateAddressListener {
        fun onUpdate(storeId: String)
    }

    fun setUpdateAddressListener(updateAddressListener: UpdateAddressListener) {
        this.updateAddressListener = updateAddressListener
    }

    init {
        // The content view must be set first, or the findViewById calls below find no views and
        // the !! throws.
        setContentView(R.layout.bottom_sheet_delivery_address)
        rvAdapterOrderDetail = RVAdapterDeliveryAddress(activity, this)
        findViewById<RecyclerView>(R.id.rv_address)!!.layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.rv_address)!!.adapter = rvAdapterOrderDetail
        rvAdapterOrderDetail.setData(storeAddressModels)
        rvAdapterOrderDetail.setStoreIdSelected(storeIdSelected)
        findViewById<TextView>(R.id.tv_lose)!!.setOnClickListener { hide() }
        findViewById<TextView>(R.id.tv_update)!!.setOnClickListener {
            // Reports the id from the last onItemClick or setStoreIdSelected, or the constructor's
            // id if neither ran. Nothing is reported if no listener is set.
            updateAddressListener?.onUpdate(storeIdSelected)
            hide()
        }
    }

    /**
     * Only stores the id. The adapter is not told, and nothing is reported until tv_update is
     * tapped.
     */
    override fun onItemClick(storeId: String) {
        storeIdSelected = storeId
    }
}
