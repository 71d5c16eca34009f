/*
 * Shows languages in a list, each row with its name and a flag loaded through Glide. The tapped
 * language goes back to the caller through onSelectedLanguage.
 */
package com.torraro.retail.adapters.language

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.models.language.LanguageModel
import com.bumptech.glide.Glide

class LanguageAdapter(
    private val sources: List<LanguageModel>,
    private val onSelectedLanguage: (LanguageModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false)
        )

    override fun getItemCount(): Int = sources.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position]

        // If the layout lacks this view, the safe call skips it and the rest of the row is still
        // bound.
        holder.itemView.findViewById<TextView>(R.id.tv_language)?.let { tv ->
            tv.text = item.language
        }

        holder.itemView.findViewById<ImageView>(R.id.iv_flag)?.let { iv ->
            Glide.with(holder.itemView.context).load(item.flag).into(iv)
        }

        // The listener is set again on every bind, so a recycled row always reports the item at
        // its current position.
        holder.itemView.setOnClickListener {
            onSelectedLanguage(item)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
