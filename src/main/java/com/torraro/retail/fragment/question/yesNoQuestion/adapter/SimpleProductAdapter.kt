/*
 * Shows answer items in a RecyclerView, one item_product_yes_no row each, and passes a tapped item
 * to the callback. Each row shows the item's content and a factor line that YesNoQuestionHelper
 * builds from the item and corporateType, hiding that line when the factor name is blank.
 */
package com.torraro.retail.fragment.question.yesNoQuestion.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.view.TextViewHTML

class SimpleProductAdapter(private val sources: List<Any>,
                           private val corporateType: String?,
                           private val callback: (dataModel: AnswerModel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_product_yes_no, parent, false))
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every entry of sources must be an AnswerModel, or this cast throws ClassCastException.
        val product = sources[position] as AnswerModel
        holder.itemView.findViewById<TextView>(R.id.tv_product_name)?.let { it.text = product.content }
        holder.itemView.setOnClickListener {
            callback.invoke(product)
        }
        // The factor name is computed once and used for both the text and the visibility below.
        val factorName = YesNoQuestionHelper.selectedFactorName(product, corporateType)
        holder.itemView.findViewById<TextViewHTML>(R.id.tv_factor)?.let {
            it.text = YesNoQuestionHelper.cBrandPrefix(corporateType, product) + factorName
        }
        // Visibility depends only on the factor name, so a null or blank name hides the view
        // whatever the prefix is.
        holder.itemView.findViewById<TextViewHTML>(R.id.tv_factor)?.let {
            it.visibility = if (factorName.isNullOrBlank()) View.GONE else View.VISIBLE
        }
    }
}
