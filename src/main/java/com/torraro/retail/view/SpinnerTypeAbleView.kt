/*
 * Pairs a spinner with an editable text field: picking an item copies its string into the field,
 * and emailSuffixes returns the field's current text, typed or picked. Assigning sources rebuilds
 * the adapter and the listener and raises isInitialize, so that the first selection callback
 * afterwards does not overwrite text already in the field, such as text put there by setSelection.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout

import com.torraro.retail.R

class SpinnerTypeAbleView : FrameLayout {

    var view: View? = null

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        view = LayoutInflater.from(context).inflate(
            R.layout.view_spinner_type_able,
            this,
            true
        )
    }

    var spinnerAdapter: ArrayAdapter<String>? = null
    /**
     * Set on every sources assignment and cleared by the next onItemSelected call.
     */
    var isInitialize = false

    var sources: List<String> = ArrayList()
        set(value) {
            field = value
            isInitialize = true
            initSpinner()
        }

    private fun initSpinner() {
        spinnerAdapter = ArrayAdapter(context, R.layout.spinner_item, sources)
            .also { it.setDropDownViewResource(R.layout.spinner_dropdown_item) }
        findViewById<AlwaysOnItemSelectionSpinner>(R.id.spinner)?.adapter = spinnerAdapter
        findViewById<AlwaysOnItemSelectionSpinner>(R.id.spinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                if (isInitialize) {
                    isInitialize = false
                    // Only that first callback is suppressed, and only when the field already has
                    // text; later picks always replace the text.
                    if (findViewById<EditText>(R.id.et_selection).text.isNotEmpty()) return
                }
                findViewById<EditText>(R.id.et_selection).setText(sources[position])
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {}
        }
    }

    val emailSuffixes: String
        get() {
            return findViewById<EditText>(R.id.et_selection).text.toString()
        }

    /**
     * Changes only the text field; the spinner's position stays where it was.
     */
    fun setSelection(suffixes: String) {
        findViewById<EditText>(R.id.et_selection)?.setText(suffixes)
    }

}
