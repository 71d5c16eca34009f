/*
 * Shows a full-width dialog listing members that can be filtered by name; tapping one passes that
 * member to callback and closes the dialog. sources is the full list, and filterUsers is the
 * visible copy that the adapter is built from and that searchUser refills in place. Cancel only
 * closes the dialog without calling callback.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.SelectUserAdapter
import com.torraro.retail.calendar.model.MemberModel
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.utils.KotlinHelper

class SelectUserDialog(
    private var sources: MutableList<MemberModel>? = null,
    private val callback: ((MemberModel) -> Unit)? = null
) : DialogFragment() {

    private var userAdapter: SelectUserAdapter? = null

    /**
     * Filled only in initRecyclerView, so it stays empty when sources is null.
     */
    private val filterUsers = arrayListOf<MemberModel>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.select_user_dialog, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogFullWidthFragmentTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        events()
        initRecyclerView()
        initSearch()
    }

    fun events() {
        requireView().findViewById<TextView>(R.id.tv_cancel)?.setOnclickSingle {
            dismiss()
        }
    }

    fun initRecyclerView() {
        sources?.let {
            filterUsers.addAll(it)
            // The callback is invoked before dismiss, so the choice is delivered even though the
            // dialog closes right after.
            userAdapter = SelectUserAdapter(filterUsers) {
                callback?.invoke(it)
                dismiss()
            }
            requireView().findViewById<RecyclerView>(R.id.rc_users).adapter = userAdapter
        }
    }

    fun initSearch() {
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    requireView().findViewById<SearchView>(R.id.search_view).clearFocus()
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    searchUser(newText)
                    return true
                }
            })
    }

    /**
     * A null or blank key restores every member. Otherwise a member matches when the lowercased
     * deAccent result of its name contains the lowercased key, so "an" matches a name that yields
     * "Dana".
     */
    fun searchUser(key: String?) {
        // With no sources there is nothing to filter, and the adapter is left untouched.
        sources ?: return
        if (key.isNullOrBlank()) {
            filterUsers.clear()
            filterUsers.addAll(sources!!)
        } else {
            val lowerCaseFilter = key.lowercase()
            sources?.let { sources ->
                val filteredlist = sources.filter {
                    KotlinHelper.deAccent(it.name)?.lowercase()?.contains(lowerCaseFilter) == true
                }
                filterUsers.clear()
                filterUsers.addAll(filteredlist)
            }
        }
        userAdapter?.notifyDataSetChanged()
    }
}
