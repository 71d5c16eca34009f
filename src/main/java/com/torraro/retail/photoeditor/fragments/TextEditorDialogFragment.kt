/*
 * Shows a dialog where the user types text and picks its color, then hands both to the doneEvent
 * callback given to the constructor. The starting text and color come from the "extra_input_text"
 * and "extra_color_code" arguments. Tapping a swatch recolors the field at once and stores the
 * color in mColorCode, which the done button reports. The keyboard is opened right away and again
 * after a short delay.
 */
package com.torraro.retail.photoeditor.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.photoeditor.adapters.ColorPickerAdapter

class TextEditorDialogFragment(private val doneEvent: ((String, Int) -> Unit)) :
    DialogFragment() {
    private var mInputMethodManager: InputMethodManager? = null
    /**
     * As an ARGB int, -1 is opaque white. This default is kept only when no arguments bundle is
     * set.
     */
    private var mColorCode = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.add_text_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()
        initEdittext()
    }

    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.addTextColorPickerRecyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.addTextColorPickerRecyclerView).setHasFixedSize(true)
        val colorPickerAdapter = activity?.let {
            ColorPickerAdapter(it) { colorCode ->
                mColorCode = colorCode
                requireView().findViewById<EditText>(R.id.mAddTextEditText).setTextColor(colorCode)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.addTextColorPickerRecyclerView).adapter = colorPickerAdapter
    }

    fun initEdittext() {
        val addTextEditText = requireView().findViewById<EditText>(R.id.mAddTextEditText)
        addTextEditText.setText(arguments?.getString("extra_input_text"))
        // If the bundle exists but lacks this key, getInt returns 0, which is fully transparent.
        arguments?.let { mColorCode = it.getInt("extra_color_code") }
        addTextEditText.setTextColor(mColorCode)
        mInputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Forces the keyboard open at once; the delayed call below then focuses the field.
        mInputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        requireView().findViewById<TextView>(R.id.mAddTextDoneTextView).setOnClickListener { view -> //Hide keyboard
            mInputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
            dismiss()
            val inputText = requireView().findViewById<EditText>(R.id.mAddTextEditText).text.toString()
            // Empty text closes the dialog without calling doneEvent.
            if (!TextUtils.isEmpty(inputText)) {
                doneEvent.invoke(inputText, mColorCode)
            }
        }
        // The 200 ms delay lets the dialog window appear before focus is requested.
        Handler().postDelayed({ activity?.let { showKeyboard(it, requireView().findViewById(R.id.mAddTextEditText)) } }, 200)
    }

    companion object {
        fun showKeyboard(context: Context, editText: EditText) {
            // showSoftInput acts on the focused view, so focus is requested first.
            editText.requestFocus()
            (context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
            ) as? InputMethodManager)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
