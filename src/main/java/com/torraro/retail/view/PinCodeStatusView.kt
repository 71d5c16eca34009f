/*
 * Draws a step indicator: numbered circles spread evenly across the view's width, over a line
 * through its vertical middle. The XML attributes set the step count and current step at
 * construction, and updateCurrent moves the current step later. Each layout pass recomputes the
 * circle centres and the end of the active line from the laid-out size. Each draw paints the line
 * first and the circles on top.
 */
package com.torraro.retail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.torraro.retail.R
import kotlin.reflect.KProperty

class PinCodeStatusView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr : Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Number of circles. It stays 0 unless the XML sets it, and then layout makes no circles,
     * xStop becomes the full width, and the whole line is drawn in the selected colour.
     */
    private var stepTotal: Int = 0
    /**
     * Assigning this after construction triggers requestLayout, and onLayout then recomputes xStop
     * for the new step, and invalidate, so the view is redrawn even when its size is unchanged.
     */
    private var currentStep : Int          by OnLayoutProp(0)
    private var label   : List<String>     = emptyList()

    private val line: Float             = context?.resources?.getDimension(R.dimen.common_half_space) ?: 5f
    private val sizeNumberText: Float   = context?.resources?.getDimension(R.dimen.common_mediumlv2_text) ?: 20f
    private var radius: Float           = context?.resources?.getDimension(R.dimen.common_double_text) ?: 20f
    private val clDeActive              = ContextCompat.getColor(context, R.color.text_unselected)
    private val paintPinCodeActive      = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.text_selected) }
    private val paintInactive           = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = clDeActive }
    private val paintPinCodeLineActive  = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL_AND_STROKE; strokeWidth = this@PinCodeStatusView.line; color = ContextCompat.getColor(context, R.color.text_selected) }
    private val paintLineDeactive       = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL_AND_STROKE; strokeWidth = this@PinCodeStatusView.line; color = clDeActive }
    private val paintNumberText         = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = sizeNumberText; color = ContextCompat.getColor(context, R.color.white) }

    private var  eachPoint: Float = 0f
    private var  xStop    : Float = 0f

    /**
     * The setter stores the value. It runs func, requestLayout and invalidate only once
     * propsIntialisedOnce is true, so assignments made during construction do none of them.
     */
    inner class OnLayoutProp<T>(private var field: T, private val func: () -> Unit = {}) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>) : T = field
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            field = value
            if (propsIntialisedOnce) {
                func()
                requestLayout()
                invalidate()
            }
        }
    }

    /**
     * It is declared after currentStep but is set to false before the init block runs. So the
     * currentStep assignment made while reading attributes does not request layout. The init block
     * sets it to true once reading is done.
     */
    private var  propsIntialisedOnce                        = false
    private lateinit var textBound: Rect
    private var  circle        :            MutableList<PointF>

    // read step count, current step and labels from the XML attributes
    init {
        // Each attribute is applied only when present, so missing ones keep the defaults above;
        // recycle in finally runs even when reading throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.StatusView, 0, 0).apply {
            try {
                if (hasValue(R.styleable.StatusView_stepTotal))
                    stepTotal       = getInt (R.styleable.StatusView_stepTotal       , stepTotal)

                if (hasValue(R.styleable.StatusView_currentStep))
                    currentStep     = getInt (R.styleable.StatusView_currentStep     , currentStep)

                if (hasValue(R.styleable.StatusView_android_entries))
                {
                    label           = getTextArray(R.styleable.StatusView_android_entries).map { it.toString() }
                }
            } catch(e: Exception) {
            } finally {
                recycle()
            }
        }
        propsIntialisedOnce = true
        textBound   = Rect()
        circle      = arrayListOf<PointF>()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Circle positions depend on the final width and height, so they are rebuilt on every
        // layout, including the one requested when currentStep changes.
        initDrawData()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLine(canvas)
        drawCircle(canvas)
    }

    private fun initDrawData() {
        // Spacing between centres, chosen so the first circle touches the left edge and the last
        // touches the right. The width left after all diameters is split over stepTotal-1 gaps,
        // plus one diameter. Example: width 300, radius 20 and 3 steps give (300-120)/2+40 = 130,
        // so the centres are at 20, 150 and 280.
        eachPoint = (width.toFloat()-2*radius*stepTotal) / (stepTotal-1)  + 2*radius
        circle.clear()
        repeat(stepTotal){
            circle.add(PointF(it*eachPoint+radius, height/2f))
        }
        // The active line stops at the current step's centre, and on the last step or beyond it
        // runs to the full width. With centres 20, 150, 280, step 1 gives 150 and step 2 gives
        // 300. currentStep indexes circle directly here, so it must not be negative.
        xStop = if ( currentStep.inc() < stepTotal) circle[currentStep].x else this.width * 1f
    }

    private fun drawCircle(canvas: Canvas?) {
        // A circle is active when its index is at or before currentStep, so earlier steps stay
        // highlighted.
        circle.forEachIndexed { index, circle ->
            canvas?.drawCircle(
                 circle.x,
                 circle.y,
                 radius,
                if (index <= currentStep) paintPinCodeActive else paintInactive
            )

            // The 1-based step number is shifted left and down by a third of the text size to sit
            // roughly centred in the circle.
            canvas?.drawText(
                (index+1).toString(),
                 circle.x - sizeNumberText/3,
                 circle.y + sizeNumberText/3,
                 paintNumberText
            )
        }
    }

    private fun drawLine(canvas: Canvas?) {

        // The two segments meet at xStop: selected colour from the left edge to xStop, unselected
        // from xStop to the right edge.
        canvas?.drawLine(0f,this.height/2f, xStop, this.height/2f, paintPinCodeLineActive)
        canvas?.drawLine(xStop,this.height/2f, this.width*1f, this.height/2f, paintLineDeactive)
    }

    /**
     * The assignment goes through the delegate, which requests layout and redraw.
     */
    fun updateCurrent(step: Int) {
        currentStep = step
    }
}
