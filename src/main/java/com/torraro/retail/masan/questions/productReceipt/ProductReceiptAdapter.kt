/*
 * Lists the answer choices of a product receipt question as radio rows. getItemHolder inflates
 * each row from item_answer and wraps it in a ProductReceiptHolder. bindData casts every item to
 * ProductReceiptModel and fills the label, the radio image and any meta lines. A click reports the
 * answer id through the listener given to setOnItemListener and then marks that model as checked.
 */
package com.torraro.retail.masan.questions.productReceipt

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.base.recycle.BaseRecyclerAdapter
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.extension.inflate

class ProductReceiptAdapter(private val activity: Activity): BaseRecyclerAdapter() {

    interface OnItemListener {
        fun onItemClick(answerId: String?)
    }

    /**
     * Null until setOnItemListener is called; clicks before that still set isCheck.
     */
    private var onItemListener: OnItemListener? = null

    fun setOnItemListener(onItemListener: OnItemListener) {
        this.onItemListener = onItemListener
    }

    override fun getItemView(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): View {
        return parent.inflate(R.layout.item_answer)
    }

    override fun bindData(
        holder: RecyclerView.ViewHolder,
        data: ItemChangeAble,
        position: Int
    ) {
        // Any item that is not a ProductReceiptModel throws ClassCastException here.
        val model = (data as ProductReceiptModel)
        when(holder) {
            is ProductReceiptHolder -> {
                bindProductReceiptHolder(holder, model)
            }
        }
    }
    private fun bindProductReceiptHolder(holder: ProductReceiptHolder, model: ProductReceiptModel){
        holder.tv_product_code?.text = model.englishcontent

        if (model.isCheck) {
            holder.iv_select?.setImageResource(R.drawable.radio_on)
        } else {
            holder.iv_select?.setImageResource(R.drawable.radio_off)
        }

        if (model.metaContent.isNullOrEmpty()) {
            holder.ll_meta_content?.visibility = View.GONE
        } else {
            // Rows are recycled, so the previous model's meta lines are removed before this
            // model's are added; otherwise they would pile up on each rebind.
            holder.ll_meta_content?.removeAllViews()

            for (item in model.metaContent!!) {
                val textView = TextView(activity)
                textView.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                textView.text = item.name + " : " + item.text
                // getDimension already returns pixels, so the size is set in px to avoid scaling
                // it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.text_size_small))
                textView.setTextColor(activity.resources.getColor(R.color.text_main_color))
                holder.ll_meta_content?.addView(textView)
            }
            holder.ll_meta_content?.visibility = View.VISIBLE
        }

        // The radio image is set only while binding, so the new isCheck shows when the row is
        // bound again; other models' isCheck is not cleared here.
        holder.itemView.setOnClickListener {
            onItemListener?.onItemClick(model.answerid)
            model.isCheck = true
        }
    }
    override fun getItemHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ProductReceiptHolder(
            getItemView(context, parent, viewType)
        )
    }
}
