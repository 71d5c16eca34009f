/*
 * Shows attachments as a list of rows, each with a file-type icon chosen from the link's extension
 * and an italic, coloured title. RecyclerView calls onCreateViewHolder to inflate a row, then
 * onBindViewHolder to fill it, and a tap is passed on to the click listener as the row's position.
 */
package com.torraro.retail.fragment.notification

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.base.recycle.OnItemClickListening
import com.torraro.retail.models.noti.AttachmentModel

import org.jetbrains.anko.append

/**
 * items is untyped, so each element is cast when its row is bound.
 */
class AttachmentAdapter(private var items: List<*>, private var itemClick: OnItemClickListening): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        // Every element must be an AttachmentModel, or binding throws ClassCastException.
        val attachment = items[index] as AttachmentModel

        // Suffix matching ignores case. A link with none of these extensions shows no icon.
        holder.itemView.findViewById<ImageView>(R.id.icon).setImageDrawable( null )
        // Each check can match only one suffix, since ".docx" does not end with ".doc"; for
        // "Report.PDF" only the pdf icon is set.
        if( attachment.link?.endsWith(".pdf", ignoreCase = true) == true ) holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource( R.drawable.ic_pdf )
        if( attachment.link?.endsWith(".doc", ignoreCase = true) == true ) holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource( R.drawable.ic_word )
        if( attachment.link?.endsWith(".docx", ignoreCase = true) == true ) holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource( R.drawable.ic_word )
        if( attachment.link?.endsWith(".ppt", ignoreCase = true) == true ) holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource( R.drawable.ic_ppt )
        if( attachment.link?.endsWith(".pptx", ignoreCase = true) == true ) holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource( R.drawable.ic_ppt )
        if( attachment.link?.endsWith(".xls", ignoreCase = true) == true ) holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource( R.drawable.ic_excel )
        if( attachment.link?.endsWith(".xlsx", ignoreCase = true) == true ) holder.itemView.findViewById<ImageView>(R.id.icon).setImageResource( R.drawable.ic_excel )

        val tv_title  = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val ssb       = SpannableStringBuilder()
        // Falls back to the link when there is no name, and to an empty title when both are null.
        val name      = attachment.name ?: attachment.link ?: ""
        val italicStyle = StyleSpan( Typeface.ITALIC )
        val colors    = ForegroundColorSpan(Color.parseColor("#01447C"))
        // Both spans cover the whole appended name, so the title is italic and coloured from start
        // to end.
        ssb.append( name, italicStyle, colors )
        tv_title.text = ssb
        // The listener reports the index this row was bound with, and the owner looks up the
        // attachment by that position.
        holder.itemView.setOnClickListener {
            itemClick.onItemClicked(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, index: Int): ViewHolder {
        return ViewHolder( LayoutInflater.from( parent.context ).inflate( R.layout.layout_attach_item, parent, false ) )
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
