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

class DeliveryStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : View(context, attrs, defStyleAttr) {

    // Define variable

    private val radius: Float = if (context.resources != null) context.resources.getDimension(R.dimen.marging_super_large) else 20f
    private val line: Float = if (context.resources != null) context.resources.getDimension(R.dimen.marging_large) else 5f
    private val sizeText: Float = if (context.resources != null) context.resources.getDimension(R.dimen.text_size) else 20f
    private val marging: Float  = if (context.resources != null) context.resources.getDimension(R.dimen.marging_middle) else 20f

    private var eachPoint: Float = 0f
    private val clActive = ContextCompat.getColor(context, R.color.color_active)
    private val clDeActive = ContextCompat.getColor(context, R.color.color_deactive)

    private var stepTotal: Int = 0
    private var currentStep by OnLayoutProp(0)

    private val paintActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = clActive
    }
    private val paintDeactive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = clDeActive
    }
    private val paintLineActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = line
        color = clActive
    }
    private val paintLineDeactive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeWidth = line
        color = clDeActive
    }
    private val paintTextActive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = sizeText
        color = clActive
    }
    private val paintTextDeactive = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = sizeText
        color = clDeActive
    }
    private var textBound = Rect()
    private var label: List<String> = listOf()
    private var xStop: Float = 0F
    var textBegin: Float = 0F

    private var circle = mutableListOf<PointF>()

    private var propsIntialisedOnce = false

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.StatusView,
            0,
            0
        ).apply {
            try {
                if (hasValue(R.styleable.StatusView_step_total)) {
                    stepTotal = getInt(R.styleable.StatusView_step_total, stepTotal)
                }
                if (hasValue(R.styleable.StatusView_step_init)) {
                    currentStep = getInt(R.styleable.StatusView_step_init, currentStep)
                }
                if (hasValue(R.styleable.StatusView_android_entries)) {
                    // Declare array to get element of list
                    var arrayText = getTextArray(R.styleable.StatusView_android_entries)
                    // Because list not same type of data in the array so convert any to string
                    label = arrayText.map { a -> a.toString() }
                }
            } catch (ex: Exception) {
            } finally {
                // Recycled in finally so the TypedArray is returned even when reading fails.
                recycle()
            }
        }
        // After get values from xml file then set on ready data and use it in next layout and draw
        propsIntialisedOnce = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Init draw data before draw
        initDrawData()
    }

    /**
     * The lines are drawn first so the circles cover them, and the text comes last.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw line
        drawLine(canvas)
        // Draw circle  with text
        drawCircle(canvas)
        drawText(canvas)
    }

    /**
     * Spaces n circle centres so the first and last sit one radius from the edges: each gap is
     * (width - 2·radius·n)/(n - 1) + 2·radius. With width 1000, radius 20 and five steps it is
     * 800/4 + 40 = 240, giving centres at 20, 260, 500, 740 and 980. A finite spacing needs
     * stepTotal of at least 2. The active line stops halfway to the next circle, or spans the full
     * width once the last step is reached.
     */
    private fun initDrawData() {
        // Calculate distance step between circle(center), set default padding = radius of circle
        eachPoint = (width.toFloat() - 2 * radius * (stepTotal)) / (stepTotal - 1) + 2 * radius

        circle.clear()
        for (i in 0 until stepTotal) {
            circle.add(PointF(i * eachPoint + radius, height/2F))
        }

        // Get current width, height of a text
        if (label.isNotEmpty()) {
            paintTextActive.getTextBounds(label[0], 0, label[0].length, textBound)
        }

        // Calculate stop point of active line
        xStop = if (currentStep >= stepTotal - 1) 1F * width else circle[currentStep].x + eachPoint / 2
    }

    // Calculate to draw circle on canvas
    private fun drawCircle(canvas: Canvas?) {
        for ((index, item) in circle.withIndex()) {
            canvas?.drawCircle(item.x, item.y, radius, if (index <= currentStep) paintActive else paintDeactive)
        }
    }

    // Calculate to draw text on canvas
    private fun drawText(canvas: Canvas?) {
        for ((index, item) in label.withIndex()) {
            // Caculate begin x to draw text
            // First point draw beside first circle
            textBegin = if (index == 0) {
                0F
            // Last point draw beside last circle
            } else if (index == label.lastIndex){
                1F * width
            // Instead point draw be under circle
            } else {
                circle[index].x
            }


            // Even-indexed labels sit above the line and odd ones below it. The lower position
            // adds the text height because drawText takes a baseline, and that height is measured
            // from the first label only.
            canvas?.drawText(item,
                    textBegin, if (index %2 == 0) {height/2F - radius - marging} else height/2F + radius + marging + textBound.height(),
                    if (index <= currentStep) paintTextActive.apply {
                        textAlign = if (index == 0) {
                            Paint.Align.LEFT
                        } else if (index == label.lastIndex){
                            Paint.Align.RIGHT
                        } else {
                            Paint.Align.CENTER
                        }
                    } else paintTextDeactive.apply {
                        textAlign = if (index == 0) {
                                Paint.Align.LEFT
                        } else if (index == label.lastIndex){
                            Paint.Align.RIGHT
                        } else {
                            Paint.Align.CENTER
                        }
                    })
        }
    }

    // Draw line on canvas
    private fun drawLine(canvas: Canvas?) {
        canvas?.drawLine(0F, height/2F, xStop, height/2F, paintLineActive)
        canvas?.drawLine(xStop, height/2F, 1F*width, height/2F, paintLineDeactive)
    }

    /**
     * Stores the value and, once init has finished, runs func, requests a layout so onLayout
     * rebuilds the circle positions, and a redraw, as the size may not change. Values assigned
     * while reading XML attributes trigger nothing.
     */
    inner class OnLayoutProp<T>(
        private var field: T,
        private var func: () -> Unit = {}
    ) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = field

        operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: T) {
            field = value
            if (propsIntialisedOnce) {
                func()
                requestLayout()
                invalidate()
            }
        }
    }

    fun updateData(step_total: Int?, step_init: Int, label: List<String>?) {
        if (step_total != null) {
            stepTotal = step_total
        }
        if (label != null) {
            this.label = label
        }
        // currentStep is assigned last because only its setter requests a layout and a redraw, so
        // the new stepTotal and labels are already in place when initDrawData runs.
        currentStep = step_init
    }
}
