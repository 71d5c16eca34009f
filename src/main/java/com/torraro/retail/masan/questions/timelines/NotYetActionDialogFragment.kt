/*
 * Shows a dialog without a title that lists order ids and closes when its OK button is tapped.
 * onCreateView only requests the untitled window and inflates the layout. onViewCreated styles the
 * window, builds four fixed OrderIdModel entries, hands them to OrderIdsAdapter and wires the
 * RecyclerView, so the list is rebuilt each time the view is created.
 */
package com.torraro.retail.masan.questions.timelines

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.masan.questions.timelines.adapters.OrderIdsAdapter
import com.torraro.retail.masan.questions.timelines.models.OrderIdModel

class NotYetActionDialogFragment : DialogFragment() {

    private var orderIds: ArrayList<OrderIdModel>? = null
    private lateinit var orderIdsAdapter: OrderIdsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A window feature can only be requested before the view becomes the dialog's content.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_not_yet_action, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A transparent window background leaves only the inflated layout visible, in place of the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Only outside touches are blocked. The back button can still cancel, since isCancelable
        // is left unchanged.
        dialog?.setCanceledOnTouchOutside(false)

        orderIdsAdapter = OrderIdsAdapter()
        // A new list is made on each onViewCreated, so recreating the view never doubles the
        // entries.
        orderIds = ArrayList()
        val item1 = OrderIdModel().apply { this.orderId = "ME018828" }
        orderIds?.add(item1)
        val item2 = OrderIdModel().apply { this.orderId = "MA018f82A" }
        orderIds?.add(item2)
        val item3 = OrderIdModel().apply { this.orderId = "MB0188d280" }
        orderIds?.add(item3)
        val item4 = OrderIdModel().apply { this.orderId = "MH0188f2822" }
        orderIds?.add(item4)

        orderIds?.let {
            orderIdsAdapter.updateData(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_order_ids).layoutManager =
            activity?.let {
                LinearLayoutManager(
                    it
                )
            }
        requireView().findViewById<RecyclerView>(R.id.rv_order_ids).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rv_order_ids).adapter = orderIdsAdapter

        // Besides back, OK is the only way to close the dialog, since outside touches do not
        // cancel it.
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
        }

        // Shift the dialog slightly upward
        val wmlp: WindowManager.LayoutParams? = dialog?.getWindow()?.getAttributes()
        wmlp?.y = -100
        // The changed offset takes effect only once the attributes are written back to the window.
        dialog?.getWindow()?.setAttributes(wmlp)
    }

}
