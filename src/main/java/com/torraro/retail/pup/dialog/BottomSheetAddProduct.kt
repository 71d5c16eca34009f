/*
 * Shows a bottom-sheet-style dialog that lists the scanned product and lets the user either return
 * to continuous scanning or confirm the product, with or without continuing to scan. Construction
 * inflates the layout and wires the buttons and the adapter. setData then gives the item list to
 * both the dialog and the adapter. Each button reports to the OnApplyListener before dismissing.
 * Only the first list item is checked for a zero quantity and passed on.
 */
package com.torraro.retail.pup.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.DialogUtils

class BottomSheetAddProduct(private val mContext: Context) : Dialog(mContext, android.R.style.Theme_DeviceDefault_Dialog_Alert) {

    /**
     * Holds the list last given to setData and stays null until then. While it is null, both
     * confirm buttons skip the quantity check and pass null to the listener.
     */
    private var listStatus: List<SubCategoryChild>? = null
    private var onApplyListener: OnApplyListener? = null

    private lateinit var statusAdapter : POMultipleAdapter

    init {
        // The dialog spans the full window width and is only as tall as its content, and the
        // transparent background lets the layout's own shape show.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestFeature must run before setContentView below, because a window feature cannot be
        // requested once content has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_sheet_add_poduct_pup, null)
        setContentView(view)
        // Both calls look up views by id, so they must follow setContentView.
        initView()
        initAdapter(mContext)
    }

    override fun show() {
        super.show()
        // Casts the context, so the dialog must be built with an Activity.
        AppHelper.hideKeyboard(mContext as Activity)
    }

    private fun initView(){
        findViewById<TextView>(R.id.tv_continuous_scan).setOnclickSingle {
            onApplyListener?.onContinuousScan()
            this.dismiss()
        }

        findViewById<TextView>(R.id.tv_confirm).setOnclickSingle {
            listStatus?.let {
                // Compares exactly with 0.00. A zero quantity shows an alert and returns without
                // dismissing, so the dialog stays open for correction. A non-null list must hold
                // at least one item for it[0].
                if (it[0].quantity == 0.00) {
                    DialogUtils.showAlertDialogOneButton(
                        mContext,
                        mContext.getString(R.string.error_quantity_empty)
                    ).show()
                    return@setOnclickSingle
                }
            }
            // Passes the first item, or null when setData was never given a list.
            onApplyListener?.onApply(listStatus?.get(0))
            this.dismiss()
        }

        // Runs the same zero-quantity check as confirm, but reports onApplyAndContinuousScan
        // instead.
        findViewById<TextView>(R.id.tv_confirm_continue_scanning).setOnclickSingle {
            listStatus?.let {
                if (it[0].quantity == 0.00) {
                    DialogUtils.showAlertDialogOneButton(
                        mContext,
                        mContext.getString(R.string.error_quantity_empty)
                    ).show()
                    return@setOnclickSingle
                }
            }
            onApplyListener?.onApplyAndContinuousScan(listStatus?.get(0))
            this.dismiss()
        }

    }

    override fun dismiss() {
        super.dismiss()
        // Casts the context, so it must be an AppCompatActivity.
        val activity = mContext as AppCompatActivity
        activity.supportFragmentManager.backStackEntryCount
        activity.supportFragmentManager.backStackEntryCount
    }

    private fun initAdapter(context: Context){
        // The adapter is built with the shared current question model from DataSingletonHelper,
        // and isPupBottomSheet is set on it right after creation.
        statusAdapter = POMultipleAdapter(
            true,
            DataSingletonHelper.getInstance().currentQuestionModel,
            null
        ).also {
            it.isPupBottomSheet = true
        }
        findViewById<RecyclerView>(R.id.rv_product_barcode).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_product_barcode).adapter = statusAdapter
    }

    interface OnApplyListener {
        fun onContinuousScan()
        fun onApply(subCategoryChild: SubCategoryChild?)
        fun onApplyAndContinuousScan(subCategoryChild: SubCategoryChild?)
    }

    /**
     * Must be called after construction, since the adapter is created in init. A null list clears
     * listStatus but leaves the adapter's data unchanged.
     */
    fun setData(listStatus: List<SubCategoryChild>?){
        this.listStatus = listStatus
        listStatus?.let {
            statusAdapter.updateData(it)
        }
    }

    fun setOnApplyListener(onApplyListener: OnApplyListener) {
        this.onApplyListener = onApplyListener
    }

}
