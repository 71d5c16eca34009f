/*
 * Shows a full-width, cancelable list of survey jump entries that the user can narrow by typing,
 * and sends the chosen entry's position back to the SurveyQuestionActivity passed in. jumList is
 * never changed and acts as the master copy, while sources holds only the rows currently shown.
 * onViewCreated copies jumList into sources, builds the adapter and then attaches the query
 * listener, and every text change re-filters jumList through searchByKey.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.adapters.SearchQuestionAdapter
import com.torraro.retail.models.JumpList
import com.torraro.retail.utils.KotlinHelper

class SearchQuestionDialog(
    private var jumList: MutableList<JumpList>? = null,
    private var context: SurveyQuestionActivity? = null
) : DialogFragment() {

    /**
     * The adapter's row list; searchByKey clears and refills it in place rather than replacing it,
     * so it stays the same list object the adapter was given.
     */
    private var sources: ArrayList<JumpList> = arrayListOf()

    private var adapter: SearchQuestionAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        setStyle(STYLE_NORMAL, R.style.DialogFullWidthFragmentTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.search_question_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        jumList?.let { sources.addAll(it) }
        initSearchQuestionAdapter()
        intSearchView()
    }

    fun initSearchQuestionAdapter() {
        // Tapping a row asks the activity to jump to that entry's position; nothing happens when
        // context is null, and the dialog stays open.
        adapter = SearchQuestionAdapter(sources) {
            context?.jumpToQuestion(it.position)
        }
        requireView().findViewById<RecyclerView>(R.id.rc_search_question).adapter = adapter
    }

    fun intSearchView() {
        requireView().findViewById<SearchView>(R.id.search_view_question)?.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    requireView().findViewById<SearchView>(R.id.search_view_question)?.clearFocus()
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    searchByKey(newText)
                    return true
                }
            })
    }


    /**
     * A null or blank key restores every entry. Otherwise an entry matches when the lowercased
     * deAccent result of its name or English name contains the lowercased key, or when its
     * position as text contains the raw key; for example "12" matches positions 12 and 112.
     */
    fun searchByKey(key: String?) {
        // Without a master list, the shown rows are left as they are.
        val jumpLists = jumList ?: return
        if (key.isNullOrBlank()) {
            sources.clear()
            sources.addAll(jumpLists)
        } else {
            val lowerCaseFilter = key.lowercase()
            val filteredlist: MutableList<JumpList> = ArrayList()
            jumpLists.onEach {
                // A null result leaves the flag null, which the == true check treats as no match.
                val nameKd = KotlinHelper.deAccent(it.name)?.lowercase()?.contains(lowerCaseFilter)
                val enNameKd = KotlinHelper.deAccent(it.englishName)?.lowercase()?.contains(lowerCaseFilter)
                if (nameKd == true || enNameKd == true || it.position.toString()
                        .contains(key)
                ) {
                    filteredlist.add(it)
                }
            }
            sources.clear()
            sources.addAll(filteredlist)
        }
        adapter?.notifyDataSetChanged()
    }

}
