/*
 * Shows a list of approve/reject buttons, each with its label and an optional background color,
 * and hands taps to itemClick. A tap on the reject entry is forwarded at once. Any other entry is
 * forwarded only after the user confirms its confirmMessage in a dialog.
 */
package com.torraro.retail.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.enums.ApproveRejectStatus
import com.torraro.retail.models.Timeline.ApproveRejectButton
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.KotlinHelper

import org.jetbrains.anko.backgroundColor

class ApproveRejectAdapter(private val sources: List<ApproveRejectButton>, val itemClick: (ApproveRejectButton) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_approve_reject_button, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val item = sources[i]
        val context = holder.itemView.context
        holder.itemView.findViewById<TextView>(R.id.tv_approve_reject).text = item.statusName
        // The background is set only when the color parses; otherwise the layout's background
        // is restored.
        holder.itemView.findViewById<TextView>(R.id.tv_approve_reject).background = (holder as ViewHolder).defaultBackground?.newDrawable(context.resources)
        item.color?.let { color ->
            AuditHelper.parseColor(color)?.let { colorParse ->
                holder.itemView.findViewById<TextView>(R.id.tv_approve_reject).backgroundColor = colorParse
            }
        }
        holder.itemView.setOnClickListener {
            // A reject tap skips confirmation.
            if (item.id == ApproveRejectStatus.REJECT.status) {
                itemClick(item)
            } else {
                // With no confirmMessage, a tap on a non-reject entry does nothing.
                item.confirmMessage?.let {
                    // itemClick runs only from the confirm button; cancel just closes the dialog.
                    KotlinHelper.showDialogMessage(it, context.resources.getString(R.string.bt_btn_confirm), context.resources.getString(R.string.bt_btn_cancel), true, context = context, confirmEvent = {
                        itemClick(item)
                    }, cancelEvent = {

                    })
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Captured when the holder is created, before any bind changes the background, so each
         * bind can rebuild the layout's own drawable.
         */
        val defaultBackground: Drawable.ConstantState? = view.findViewById<TextView>(R.id.tv_approve_reject).background?.constantState
    }
}
