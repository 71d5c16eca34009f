/*
 * Shows each promotion as a row with its name, computed discount and a radio button, and writes
 * the selection into the isChecked flag of the model objects it was given. The caller keeps those
 * same objects, so it can read the choice straight from its own list. A row click clears other
 * checked rows, toggles its own flag and redraws the rows that changed.
 */
package com.torraro.retail.promotion.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.promotion.PromotionUtil
import com.torraro.retail.promotion.model.PromotionModel
import com.torraro.retail.utils.NumberFormatHelper

class PromotionAdapter(private val sources:List<PromotionModel>,private val product: SubCategoryChild?,private val selectedDate:String?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.product_item_promotion, parent, false)
        )

    override fun getItemCount(): Int {
        return sources.count()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemModel = sources.get(position)

        viewHolder.itemView.findViewById<TextView>(R.id.tv_promotion_name)?.text =
            itemModel.promotionName+ " "+discountAmount(itemModel,product,selectedDate,viewHolder.itemView.context)
        viewHolder.itemView.findViewById<RadioButton>(R.id.cb_select)?.isChecked = itemModel.isChecked

        viewHolder.itemView.setOnclickSingle {
            // Unchecking others runs before the toggle, so clicking the checked row leaves nothing
            // selected. Rows sharing the clicked schemeId, including two null ids, keep their
            // flag.
            unCheckOthers(itemModel.schemeId)
            itemModel.isChecked = !itemModel.isChecked
            notifyItemChanged(viewHolder.absoluteAdapterPosition)
        }
    }

    fun unCheckOthers(exceptPromotionSID:String?){
        sources.forEach {
            if (it.isChecked && it.schemeId!= exceptPromotionSID){
                it.isChecked = false
                // indexOf uses equals, which PromotionModel does not override, so it finds this
                // exact object.
                notifyItemChanged(sources.indexOf(it))
            }
        }
    }

    /**
     * Returns the bracketed discount suffix, or an empty string when the discount, context or
     * text_discount string is missing. A discount of 5000 reaches the formatter as "5000.0", then
     * the product's price_unit follows (blank without a product), then the label.
     */
    fun discountAmount(model: PromotionModel?, child:SubCategoryChild?, date:String?, context: Context?):String{
        val discountPrice = with(PromotionUtil) { model.discountAmount(child,date) }
        return discountPrice?.toDouble()?.let { amount ->
            context?.resources?.getString(R.string.text_discount)?.let {
                "("+NumberFormatHelper.convertUSFormatToCurrent(amount.toString())+" ${child?.price_unit ?: ""} $it)"
            }
        } ?: ""
    }
}
