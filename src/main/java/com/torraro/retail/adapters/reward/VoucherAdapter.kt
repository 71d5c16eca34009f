/*
 * Lists vouchers in a RecyclerView with an image, a name, a point label and a selection radio
 * button. Tapping a row marks that voucher selected and reports its adapter position through
 * selectedItem. The description and terms labels pass their stored strings to openBrowser.
 */
package com.torraro.retail.adapters.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.reward.VoucherItem
import com.bumptech.glide.Glide

class VoucherAdapter(
    private var vourchers: List<VoucherItem>,
    private var openBrowser: ((String) -> Unit)?,
    private val selectedItem: ((Int) -> Unit)?
) :
    RecyclerView.Adapter<VoucherAdapter.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_voucher, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = vourchers[position]
        Glide.with(viewHolder.itemView.context).load(item.voucherImage)
            .placeholder(R.drawable.house_tree)
            .into(viewHolder.itemView.findViewById<ImageView>(R.id.iv_voucher))
        viewHolder.itemView.findViewById<TextView>(R.id.tv_title).text = item.voucherName
        viewHolder.itemView.findViewById<TextView>(R.id.tv_point).text = item.pointFormat
        // The radio button mirrors the item's isSelected flag on every bind, so a recycled row
        // shows the state of the voucher it now holds.
        viewHolder.itemView.findViewById<RadioButton>(R.id.rb_select)?.isChecked = item.isSelected
        viewHolder.itemView.setOnClickListener {
            // The flag is set on the model as well as the view, so a later rebind of this row
            // keeps it checked. Nothing here clears the flags of other vouchers.
            item.isSelected = true
            viewHolder.itemView.findViewById<RadioButton>(R.id.rb_select)?.isChecked = true
            // adapterPosition is read at click time rather than captured from the bound position,
            // so it gives the row's current place in the adapter.
            selectedItem?.invoke(viewHolder.adapterPosition)
        }
        viewHolder.itemView.findViewById<TextView>(R.id.tv_description)?.setOnClickListener {
            // A null description does nothing; otherwise the string is passed to openBrowser
            // unchanged.
            item.voucherDescription?.let { des ->
                openBrowser?.invoke(des)
            }
        }
        viewHolder.itemView.findViewById<TextView>(R.id.tv_term_of_use)?.setOnClickListener {
            item.voucherTerms?.let { des ->
                openBrowser?.invoke(des)
            }
        }
    }

    override fun getItemCount(): Int = vourchers.size


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
