/*
 * Shows a full-screen dialog listing guests under group header rows, with a search box that
 * filters the list and a done button that runs the callback. convertToGuestModel flattens sources
 * into searchList, which the adapter displays. search clears and refills that same list and then
 * notifies the adapter. Guest rows in searchList are the same objects held in sources, so flags
 * set on them carry across every search.
 */
package com.torraro.retail.calendar.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.calendar.adapter.GuestAdapter
import com.torraro.retail.calendar.model.GuestModel
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.bumptech.glide.Glide

/**
 * A null sources gives an empty list. The callback takes no arguments and runs only from the done
 * button, not from toolbar navigation or an outside touch.
 */
class GuestDialog(private val sources: MutableList<GuestGroupModel>?, var callback: () -> Unit) : DialogFragment() {
    /**
     * The adapter keeps this list, so it is cleared and refilled in place and never replaced.
     */
    private val searchList = arrayListOf<GuestModel>()
    private var adapter: GuestAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_guest, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Below API 23 a platform no-title theme is used; from API 23 on, the app's full-screen
        // style applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar)
        } else {
            setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so it is sized here to fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        loadLogo()
        // The owner flags are set on the source objects before the adapter first binds any rows.
        setCheckedOwnerMeeting(sources)
        initRecyclerView()
        event()
        initSearchView()
    }

    fun initToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationOnClickListener {
                dismiss()
            }
        }
    }

    fun loadLogo() {
        val logoUrl = AppHelper.sp.getString("logo", "")
        Glide.with(this).load(logoUrl).into(requireView().findViewById<ImageView>(R.id.iv_logo))
    }

    fun initRecyclerView() {
        sources?.let {
            searchList.addAll(convertToGuestModel(it))
        }

        adapter = GuestAdapter(searchList)

        requireView().findViewById<RecyclerView>(R.id.rc_guest)?.apply {
            adapter = this@GuestDialog.adapter
        }
    }

    fun event() {
        requireView().findViewById<FrameLayout>(R.id.fl_done)?.setOnclickSingle {
            callback()
            dismiss()
        }
    }

    fun initSearchView() {
        requireView().findViewById<SearchView>(R.id.search_view)?.apply {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Lowercasing the query here and the names in search makes the match
                    // case-insensitive.
                    search(newText?.lowercase())
                    return true
                }
            })
        }
    }

    fun search(key: String?) {
        searchList.clear()
        // A null key restores the full grouped list. An empty string takes the else branch and
        // matches every guest whose name is not null.
        if (key == null) {
            searchList.addAll(convertToGuestModel(sources))
            adapter?.notifyDataSetChanged()
        } else {
            sources?.forEach { group ->
                group?.list?.filter {
                    // Guests with a null name never match. Example: key "an" with group Sales
                    // [Anna, Bob] adds a Sales header and then Anna.
                    it.name?.lowercase()?.contains(key) == true
                }?.let {
                    if (it.isNotEmpty()) {
                        // A header is added only for a named group with at least one match, so
                        // groups with no hits disappear entirely.
                        if (!group.name.isNullOrBlank()) {
                            searchList.add(GuestModel(name = group.name).apply {
                                isHeader = true
                            })
                        }

                        searchList.addAll(it)
                    }
                }
            }

            adapter?.notifyDataSetChanged()
        }
    }

    // The meeting owner is always a guest: pre-checked and locked against changes.
    fun setCheckedOwnerMeeting(list: MutableList<GuestGroupModel>?) {
        // If no owner account is set, nothing is marked. Only the first matching guest in each
        // group is flagged.
        DataSingletonHelper.getInstance()?.mobileOtherSetting?.ownerMeetingAccount?.let { owner ->
            list?.forEach { group ->
                group.list?.firstOrNull { guest ->
                    EditMeetingRequestDialog.isTheSameGuest(guest, owner)
                }?.apply {
                    noChange = true
                    isChecked = true
                }
            }
        }
    }

    companion object {
        fun convertToGuestModel(list: MutableList<GuestGroupModel>?): MutableList<GuestModel> {
            val result: MutableList<GuestModel> = mutableListOf()

            // Example: groups ("A", [x, y]) and (null, [z]) give [header A, x, y, z]. A blank
            // group name adds no header, so its members follow the previous group's rows.
            list?.forEach { group ->
                if (!group.name.isNullOrBlank()) {
                    result.add(GuestModel(name = group.name).apply {
                        isHeader = true
                    })
                }

                group.list?.let {
                    result.addAll(it)
                }
            }

            return result
        }
    }
}
