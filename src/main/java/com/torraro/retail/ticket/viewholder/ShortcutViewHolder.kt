/*
 * Bare view holder; binding code must look up views on itemView.
 */
package com.torraro.retail.ticket.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShortcutViewHolder(view: View) : RecyclerView.ViewHolder(view)
