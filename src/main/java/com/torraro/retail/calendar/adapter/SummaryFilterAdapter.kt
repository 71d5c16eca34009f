/*
 * Binds a list of StoreRelatedModel filters to rows that each show a title and a spinner of the
 * filter's option names, and keeps the chosen option as the isSelected flag on the option objects
 * themselves. onBindViewHolder picks one of two spinner setups by the filter id: the
 * "corporate_name" filter gets no placeholder, and every other filter gets a leading "none" entry.
 * Both setups drop options with null or blank names and restore the spinner from the first flagged
 * option. On each selection callback they clear every flag before setting the picked one, so
 * afterwards at most one option per filter is flagged.
 */
package com.torraro.retail.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.calendar.model.StoreRelatedItem
import com.torraro.retail.calendar.model.StoreRelatedModel

class SummaryFilterAdapter(private var sources: List<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_summary_filter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws ClassCastException if sources holds anything other than
        // StoreRelatedModel, since the list is typed List<*>.
        val item = sources[position] as StoreRelatedModel
        holder.itemView.findViewById<TextView>(R.id.tv_filter_title)
            ?.setText(item.name)

        if (isCorporate(item.id)) {
            initSpinnerNoPleaseSelect(
                holder.itemView.findViewById<AppCompatSpinner>(R.id.sp_filter),
                item.list
            )
        } else {
            initSpinner(
                holder.itemView.findViewById<AppCompatSpinner>(R.id.sp_filter),
                item.list
            )
        }
    }

    /**
     * Only the exact id "corporate_name" matches, so a null id goes to the placeholder spinner.
     */
    fun isCorporate(id: String?) =
        id == "corporate_name"

    override fun getItemCount() =
        sources.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun initSpinner(
        spinner: AppCompatSpinner?,
        answers: List<StoreRelatedItem>?
    ) {
        if (spinner == null) return
        val namesList = mutableListOf<String>()
        /**
         * The placeholder sits at index 0, which shifts every shown answer down by one, so spinner
         * position p maps to shown[p - 1].
         */
        namesList.add(spinner.context.resources.getString(R.string.none_option))
        namesList.addAll(getNames(answers))
        /**
         * Applies the same non-blank test as getNames, so shown keeps the order of the spinner
         * entries that follow the placeholder.
         */
        val shown = answers?.filter { !it.name.isNullOrBlank() }.orEmpty()
        val adapter =
            ArrayAdapter(spinner.context, R.layout.spinner_item_summary_filter, namesList)
        spinner.adapter = adapter
        /**
         * Show the previously selected option;
         * the first entry is the "please select" placeholder
         */
        if (answers != null) {
            // Searches answers, not shown, so a flagged option with a blank name gives indexOf -1,
            // and -1 + 1 = 0 puts the spinner on the placeholder.
            answers.find {
                it.isSelected
            }?.let {
                // Add 1 to skip the placeholder. For example, if shown[1] is selected, the
                // spinner shows position 2.
                spinner.setSelection(shown.indexOf(it) + 1)
            }
        }
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_summary_filter)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Flags are cleared on every callback, so picking the placeholder at position 0
                // leaves no option selected.
                unSelectedAll(answers)
                if (position >= 1) {
                    // getOrNull ignores a position past the end of shown instead of throwing.
                    val item = shown.getOrNull(position - 1)
                    item?.isSelected = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    fun initSpinnerNoPleaseSelect(
        spinner: AppCompatSpinner?,
        answers: List<StoreRelatedItem>?
    ) {
        if (spinner == null) return
        val namesList = mutableListOf<String>()
        namesList.addAll(getNames(answers))
        val shown = answers?.filter { !it.name.isNullOrBlank() }.orEmpty()
        val adapter =
            ArrayAdapter(spinner.context, R.layout.spinner_item_summary_filter, namesList)
        spinner.adapter = adapter
        /**
         * Show the previously selected option
         */
        if (answers != null) {
            // If the flagged option has a blank name, indexOf gives -1, and coerceAtLeast turns
            // that into 0, the first shown option.
            answers.find {
                it.isSelected
            }?.let {
                // There is no placeholder here, so the spinner position equals the index in
                // shown.
                spinner.setSelection(shown.indexOf(it).coerceAtLeast(0))
            }
        }
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_summary_filter)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                unSelectedAll(answers)
                // With no placeholder, every callback flags an option, including one for position
                // 0, which flags shown[0].
                if (position >= 0) {
                    val item = shown.getOrNull(position)
                    item?.isSelected = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Sets every flagged item back to false; a null list is skipped.
     */
    fun unSelectedAll(list: List<StoreRelatedItem>?) {
        list?.forEach {
            if (it.isSelected) {
                it.isSelected = false
            }
        }
    }

    /**
     * Collects the names that are neither null nor blank, in list order; a null list gives an
     * empty result.
     */
    fun getNames(list: List<StoreRelatedItem>?): List<String> {
        val result = mutableListOf<String>()
        list?.forEach {
            val name = it.name
            if (!name.isNullOrBlank()) {
                result.add(name)
            }
        }
        return result
    }
}
