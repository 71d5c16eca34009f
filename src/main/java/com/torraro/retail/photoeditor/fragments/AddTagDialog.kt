/*
 * Dialog for choosing a tag. It has a text field, a horizontal color picker and an expandable tag
 * list that is filtered as the user types. onViewCreated sets up the picker, the field, the text
 * watcher and then the adapter in that order. The watcher and the adapter share searchList: the
 * watcher rewrites its contents and notifies the adapter. Picking a tag writes its name into the
 * field, sends a copy of the tag and the current color to doneEvent, and dismisses.
 */
package com.torraro.retail.photoeditor.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.EmbedTagList
import com.torraro.retail.models.TagItem
import com.torraro.retail.photoeditor.adapters.ColorPickerAdapter
import com.torraro.retail.photoeditor.adapters.TagsListAdapter

/**
 * When doneEvent is null, picking a tag only fills the field and dismisses the dialog.
 */
class AddTagDialog(val doneEvent: ((item:TagItem, color:Int) -> Unit)? = null): DialogFragment() {
    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Starts black; the arguments and the color picker can each replace it, and the latest value
     * is sent with the chosen tag.
     */
    private var mColorCode: Int = Color.BLACK
    var embedTagList: List<EmbedTagList>? = null
        private set
    var tagsListAdapter: TagsListAdapter? = null
        private set
    /**
     * This list object is handed to TagsListAdapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    val searchList = arrayListOf<EmbedTagList>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 0 is DialogFragment.STYLE_NORMAL; only the theme is changed.
        setStyle(0, R.style.Dialog_IOS)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.dialog_add_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initEdittext()
        initSearchTag()
        // This runs last, so a null tagsListAdapter is possible while the watcher is set up. The
        // watcher's null-safe calls cover that.
        initProductModel()
    }

    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.addTextColorPickerRecyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.addTextColorPickerRecyclerView).setHasFixedSize(true)
        val colorPickerAdapter = activity?.let { activity ->
            ColorPickerAdapter(activity) { colorCode ->
                mColorCode = colorCode
                requireView().findViewById<EditText>(R.id.mAddTextEditText).setTextColor(colorCode)

            }
        }
        requireView().findViewById<RecyclerView>(R.id.addTextColorPickerRecyclerView).adapter = colorPickerAdapter
    }

    fun initEdittext() {
        // The initial text is set before initSearchTag attaches its watcher, so it does not filter
        // the list.
        requireView().findViewById<EditText>(R.id.mAddTextEditText).setText(arguments?.getString("extra_input_text"))
        // When arguments exist but have no "extra_color_code", Bundle.getInt returns 0 rather than
        // keeping black.
        arguments?.let { mColorCode = it.getInt("extra_color_code") }
        requireView().findViewById<EditText>(R.id.mAddTextEditText).setTextColor(mColorCode)
        mInputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        mInputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            mInputMethodManager?.hideSoftInputFromWindow(it.windowToken, 0)
            dismiss()
        }

        // Waits 200 ms before focusing the field and requesting the keyboard.
        Handler().postDelayed({
            activity?.let { showKeyboard(it, requireView().findViewById(R.id.mAddTextEditText)) }
        }, 200)

    }

    fun initProductModel(){
        // If the shared tag list is null, no adapter is created, and the list stays empty however
        // the user types.
        DataSingletonHelper.getInstance().embedTagList?.let {
            embedTagList = it
            tagsListAdapter = TagsListAdapter(searchList, requireContext()){ item ->
                requireView().findViewById<EditText>(R.id.mAddTextEditText).setText(item.name)
                // copy() gives the receiver a separate TagItem instance from the one held in the
                // shared lists.
                doneEvent?.invoke(item.copy(), mColorCode)
                dismiss()
            }
            requireView().findViewById<ExpandableListView>(R.id.expandable_tag_list)?.setAdapter(tagsListAdapter)
        }
    }

    fun initSearchTag(){
        requireView().findViewById<EditText>(R.id.mAddTextEditText)?.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s?.toString()
                // Blank input empties searchList, so no groups are shown until something is typed.
                if(text.isNullOrBlank()) searchList.clear()
                else {
                    // The match is a case-insensitive substring test. Example: typing "sh" against
                    // a group holding "Shoes" and "Hat" keeps a copy of that group with only
                    // "Shoes". Groups left with no matches are dropped. If embedTagList is null,
                    // newList is null and searchList is left as it was.
                    val newList = embedTagList?.map { group ->
                        group.copy(list = group.list?.filter {item->
                            item.name?.lowercase()?.contains(text.lowercase()) == true
                        })
                    }?.filter { group ->
                        !group.list.isNullOrEmpty()
                    }
                    if (newList != null) {
                        searchList.clear()
                        searchList.addAll(newList)
                    }
                }

                // The adapter reads searchList directly, so this notify is what makes the new
                // contents appear.
                tagsListAdapter?.notifyDataSetChanged()
                expandAllGroup()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Expands every group present after a refresh, so matching tags show without the user opening
     * each group.
     */
    fun expandAllGroup(){
        val count = tagsListAdapter?.groupCount ?: 0
        for (i in 0 until count) {
            requireView().findViewById<ExpandableListView>(R.id.expandable_tag_list)?.expandGroup(i)
        }
    }

    companion object {
        fun showKeyboard(context: Context, editText: EditText) {
            editText.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
