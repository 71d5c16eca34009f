/*
 * Shows a numeric slider question whose range comes from the question model's value_min and
 * value_max, falling back to 1 and 10 when either is missing or not an integer. Construction
 * computes the range and a midpoint default, then writes them into the slider and labels and
 * attaches a change listener. Each later slider change is rounded, stored in selectedValue, shown
 * in the selected label and passed to onItemChange.
 */
package com.torraro.retail.fragment.question.slider.views

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.torraro.retail.R
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.view.BaseQuestionView
import com.google.android.material.slider.Slider
import kotlin.math.roundToInt

class SliderView(
    var activity: Activity?,
    @set:JvmName("setId") var id_2: String?,
    questionText: String?,
    var questionImages: String?,
    var categoryImage: String?,
    var questionVideo: String?,
    var questionModel: QuestionModel?,
    private var isMultipleQuestion: Boolean,
    val onItemChange: ((Int) -> Unit)?
): BaseQuestionView(activity, R.layout.question_slider_layout, id_2,questionText, questionImages, categoryImage, questionVideo, questionModel) {

    var minValue = 1
    var maxValue = 10
    var selectedValue = 5 // Default selected value

    /**
     * initValues must run before initUi, or the slider would get the field defaults instead of the
     * model's range.
     */
    init {
        initValues()
        initUi()

    }

    fun setMultipleQuestion(isMultipleQuestion: Boolean) {
        this.isMultipleQuestion = isMultipleQuestion
    }

    private fun initValues() {
        try {
            minValue = questionModel?.value_min?.toIntOrNull() ?: 1
            maxValue = questionModel?.value_max?.toIntOrNull() ?: 10
            // Integer division, so 1 to 10 gives 5 and 0 to 7 gives 3.
            selectedValue = (minValue + maxValue) / 2 // Initialize the selected value to middle
        } catch (ex: Exception) {
            Toast.makeText(activity, ex.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private fun initUi() {
        this.view?.findViewById<Slider>(R.id.slider)?.valueFrom = minValue.toFloat()
        this.view?.findViewById<Slider>(R.id.slider)?.valueTo = maxValue.toFloat()
        this.view?.findViewById<Slider>(R.id.slider)?.value = selectedValue.toFloat()
        this.view?.findViewById<TextView>(R.id.tv_min)?.text = minValue.toString()
        this.view?.findViewById<TextView>(R.id.tv_max)?.text = maxValue.toString()
        this.view?.findViewById<TextView>(R.id.tv_selected)?.text = "$selectedValue"

        // The listener is added after the starting value is set, so the initial midpoint does not
        // reach onItemChange.
        this.view?.findViewById<Slider>(R.id.slider)?.addOnChangeListener { _, value, _ ->
            updateSelectedValue(value)
        }

        this.enableMarginTopView(!isMultipleQuestion)
        this.enablePrevious()
    }

    private fun updateSelectedValue(value: Float) {
        // Rounds the float, so 4.5 becomes 5 and 4.4 becomes 4.
        selectedValue = value.roundToInt()
        this.view?.findViewById<TextView>(R.id.tv_selected)?.text = "$selectedValue"
        onItemChange?.invoke(selectedValue)
    }


    /**
     * Text that is not a number is ignored; a number moves the slider, which fires the change
     * listener and so updates selectedValue and calls onItemChange.
     */
    fun setSelectedValue(value: String) {
        try {
            value.toFloatOrNull()?.let { this.view?.findViewById<Slider>(R.id.slider)?.value = it }
        } catch (ex: Exception) {
            Toast.makeText(activity, ex.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private fun enableMarginTopView(enable:Boolean) {
        val view = this.view?.findViewById<View>(R.id.margin_view)
        view?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun enablePrevious()
    {
        // The previous-input label is visible only when prevInfo has non-blank text.
        this.view?.findViewById<TextView>(R.id.tv_prev_input)?.visibility = if (questionModel?.prevInfo?.isNotBlank() == true) View.VISIBLE else View.GONE
        this.view?.findViewById<TextView>(R.id.tv_prev_input)?.text = String.format(resources.getString(R.string.prev_inputs), questionModel?.prevInfo)
    }

    companion object
}
