/*
 * Inflates one row_editing_tools view per tool and binds it from that entry. The list is held as
 * passed and never notified from here, so its owner must notify this adapter after changing it.
 */
package com.torraro.retail.photoeditor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.photoeditor.enums.ToolType
import com.torraro.retail.photoeditor.model.ToolModel

/**
 * The photo editor's tool bar: one icon and name per tool, in list order. Tapping a tool hands
 * its type to onItemSelected.
 */
class EditingToolsAdapter(
    private val tools: List<ToolModel>,
    private val onItemSelected: (ToolType) -> Unit
) : RecyclerView.Adapter<EditingToolsAdapter.ToolHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolHolder =
        ToolHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_editing_tools, parent, false))

    override fun onBindViewHolder(holder: ToolHolder, position: Int) {
        val tool = tools[position]
        // orEmpty gives the label a non-null text when a tool has no name.
        holder.txtTool.text = tool.name.orEmpty()
        holder.imgToolIcon.setImageResource(tool.icon)
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than captured at bind, so a row that moved
            // reports its current tool; NO_POSITION, a row being removed, is ignored.
            if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                onItemSelected(tools[holder.adapterPosition].type)
            }
        }
    }

    override fun getItemCount(): Int = tools.size

    class ToolHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgToolIcon: ImageView = itemView.findViewById(R.id.imgToolIcon)
        val txtTool: TextView = itemView.findViewById(R.id.txtTool)
    }
}
