/*
 * Lists questions as rows reading "Q<position>. <title>" and passes the tapped JumpList to the
 * optional itemClick callback. getQuestionName picks the title by the language setting from
 * RVAdapterTaskList, and takeOutPipingText then removes the brace placeholders before the text is
 * shown.
 */
package com.torraro.retail.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.models.JumpList
import com.torraro.retail.view.TextViewHTML

class SearchQuestionAdapter(private val sources: MutableList<*>, val itemClick: ((JumpList) -> Unit)?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_question, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = sources[position] as JumpList
        // Example: position 3 with name "Hello {name}" shows "Q3. Hello ".
        holder.itemView.findViewById<TextViewHTML>(R.id.tv_question_name).text = "Q${item.position}. ${getQuestionName(item)}"

        holder.itemView.setOnclickSingle {
            // With itemClick null, taps do nothing.
            itemClick?.invoke(item)
        }
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    fun getQuestionName(item: JumpList): String {
        // When isSubLanguage() is true, the English name comes first and the local name is the
        // fallback; otherwise the order is reversed. If both are null, the title is empty.
        val title = if (RVAdapterTaskList.isSubLanguage()) {
            item.englishName ?: item.name ?: ""
        } else {
            item.name ?: item.englishName ?: ""
        }

        val text = takeOutPipingText(title)
        return if (text != null) text else title
    }

    // Strips piping placeholders such as {name} from the text
    fun takeOutPipingText(text: String?): String? {
        // Each match is an opening brace, one or more characters other than a closing brace, then
        // a closing brace, so "Ask {a} or {b}" becomes "Ask  or " while "{}" stays. Null input
        // returns null.
        return text?.replace("""\{[^\}]+\}""".toRegex(), "")
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object
}
