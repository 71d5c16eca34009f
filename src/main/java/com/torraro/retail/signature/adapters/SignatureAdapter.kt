/*
 * Shows a mutable list of SignatureModel entries as item_signature rows. Each row shows the item's
 * name and either its signature image, loaded from the URL inside a border, or a placeholder
 * thumbnail when there is no URL. A click on the row goes to signatureClick and a click on the
 * name goes to signatureNameClick. Both callbacks fire only when isOwner is true, and for any
 * other user both views are also marked not clickable.
 */
package com.torraro.retail.signature.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.signature.model.SignatureModel
import com.torraro.retail.view.setOnSingleClickListener
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_signature.view.*

class SignatureAdapter(
    val isOwner: Boolean,
    private val sources: MutableList<SignatureModel>,
    var signatureClick: (SignatureModel) -> Unit,
    var signatureNameClick: (SignatureModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_signature, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val source = sources[position]
        holder.itemView.tv_signature_name.text = source.name
        // A null, empty or whitespace-only URL counts as missing, so a URL of "  " shows the
        // placeholder thumbnail and never reaches Glide.
        if (!source.signatureURL.isNullOrBlank()) {
            Glide.with(holder.itemView.context).load(source.signatureURL)
                .into(holder.itemView.iv_signature)
            showSignatureThumbnail(false, holder)
        } else {
            showSignatureThumbnail(true, holder)
        }
        // Listeners are set again on every bind, so a recycled row replaces the previous item's
        // handlers and captures the current position's source.
        holder.itemView.setOnSingleClickListener {
            if (isOwner) {
                signatureClick(source)
            }
        }
        holder.itemView.tv_signature_name.setOnclickSingle {
            if (isOwner) {
                signatureNameClick(source)
            }
        }

        holder.itemView.isClickable = isOwner
        holder.itemView.tv_signature_name.isClickable = isOwner
    }

    // The flag names the placeholder: show=true shows the thumbnail and hides the image and
    // border, and show=false does the reverse. Views that resolve to null are skipped through the
    // safe calls.
    fun showSignatureThumbnail(show: Boolean, holder: RecyclerView.ViewHolder) {
        holder.itemView.iv_signature?.visibility = if (show) View.GONE else View.VISIBLE
        holder.itemView.iv_signature_thumbnail?.visibility = if (show) View.VISIBLE else View.GONE
        holder.itemView.fl_border?.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun getItemCount(): Int = sources.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
