/*
 * Lets the user tap points onto a view and draws each one as a dot with a white ring, numbered by
 * order unless single mode is on. onTouchEvent keeps the live finger position in
 * selectedX/selectedY. onDraw renders that live position along with every stored point in
 * selectedPoints, and lifting the finger moves the live point into the list.
 * generatePointForDevices scales stored results from image pixels to view size, and
 * getXPosition/getYPosition scale view positions back to image pixels. The onTouch and
 * onSelectedPointChange callbacks report gestures and list changes.
 */
package com.torraro.retail.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.torraro.retail.R
import com.torraro.retail.models.ClickMapPoint
import com.torraro.retail.models.ClickMapResultModel

import kotlin.math.max
import kotlin.math.min

class TouchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    // -1 means no point is currently being touched
    var selectedX = -1f
    var selectedY = -1f

    /**
     * Points in view coordinates, kept in the order they were added; that order sets the number
     * drawn inside each dot.
     */
    var selectedPoints = arrayListOf<ClickMapPoint>()
    var radius = 0f
    var dotColor = 0
        set(value) {
            field = value
            paint?.color = value
        }
    var paint: Paint? = null
    var strokePaint: Paint? = null
    private var isSingle = false

    /**
     * When non-null, touches are ignored once selectedPoints holds this many points; null means no
     * limit.
     */
    var maxPoints: Int? = null

    var onTouch: (() -> Unit)? = null
    var onSelectedPointChange: (() -> Unit)? = null

    init {
        radius = resources.getDimension(R.dimen.dp_02)
        dotColor = resources.getColor(R.color.color011AAC)

        paint = Paint().apply {
            style = Paint.Style.FILL
        }
        // dotColor is assigned above before paint exists, so its setter has no paint to update
        // then; the color is applied here instead.
        paint?.color = dotColor
        strokePaint = Paint().apply {
            style = Paint.Style.FILL_AND_STROKE
        }

        // The stroke reaches 2px past radius, and the fill is drawn over it afterwards, which
        // leaves a thin white ring around each dot.
        strokePaint?.strokeWidth = 4f
        strokePaint?.color = Color.WHITE

        initTextPaint()
    }

    fun setSingle(isSingle: Boolean) {
        this.isSingle = isSingle
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.run {
            // At the limit the event is not consumed, so no live point is tracked and the rest of
            // the gesture is not delivered to this view.
            if (overMaxPoint()) return false
            // Clamped to the view bounds so a drag past an edge keeps the dot on that edge, e.g. x
            // = -15 becomes 0.
            selectedX = min(max(x, 0f), width * 1.0f)
            selectedY = min(max(y, 0f), height * 1.0f)

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // In single mode each new touch replaces the previous selection.
                    if (isSingle) selectedPoints.clear()
                    invalidate()
                }
                MotionEvent.ACTION_UP -> {
                    if (!overMaxPoint()) {
                        selectedPoints.add(ClickMapPoint(selectedX, selectedY))
                    }
                    // The live point is reset once stored, so onDraw does not draw it twice.
                    clearCurrentPoint()
                    invalidate()
                    onSelectedPointChange?.invoke()
                }
                MotionEvent.ACTION_MOVE -> {
                    invalidate()
                }
            }
            if (this.action == MotionEvent.ACTION_DOWN || this.action == MotionEvent.ACTION_UP) {
                onTouch?.invoke()
            }
        }
        // Returning true after DOWN keeps the following MOVE and UP events coming.
        return true
    }

    fun overMaxPoint() = maxPoints?.let { maxPoint -> selectedPoints.size >= maxPoint } ?: false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // -1 marks no live touch; clamping keeps real coordinates at 0 or above, so they never
        // collide with it.
        if (selectedX != -1f && selectedY != -1f) {
            drawIndicator(canvas, ClickMapPoint(selectedX, selectedY))
        }

        selectedPoints.forEach {
            drawIndicator(canvas, it)
        }
    }

    private fun drawIndicator(
        canvas: Canvas,
        point: ClickMapPoint?
    ) {
        point?.run {
            val x = xPos
            val y = yPos
            if (x == null || y == null) {
                return
            }

            strokePaint?.let {
                canvas.drawCircle(x, y, radius, it)
            }
            paint?.let {
                canvas.drawCircle(x, y, radius, it)
            }

            // A live point is not in the list yet, so pointIndex numbers it one past the stored
            // points.
            if (!isSingle && textPaint != null) {
                drawTextInsideCircle(
                    canvas = canvas,
                    radius = radius,
                    xPos = x,
                    yPos = y,
                    text = pointIndex(this).toString()
                )
            }
        }
    }

    /**
     * Maps a view x back to image pixels and passes -1 through unchanged; with width 400 and
     * actualWidth 2000, x 100 becomes 500.
     */
    fun getXPosition(
        actualWidth: Int,
        selectedX: Float
    ): Float = if (selectedX == -1f) selectedX
    else selectedX / (width * 1.0f) * actualWidth

    fun getYPosition(
        actualHeight: Int,
        selectedY: Float
    ): Float = if (selectedY == -1f) selectedY
    else selectedY / (height * 1.0f) * actualHeight

    fun setSelectedPoints(points: List<ClickMapResultModel>?, widthOfImage: Int, heightOfImage: Int) {
        // Scaling needs the view size, so before layout the work waits for the first global
        // layout; the listener removes itself so it runs only once.
        if (width == 0 || height == 0) {
            this.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    generatePointForDevices(points, widthOfImage, heightOfImage)
                    invalidate()
                }
            })
        } else {
            generatePointForDevices(points, widthOfImage, heightOfImage)
            invalidate()
        }
    }

    /**
     * Appends to selectedPoints without clearing it and skips entries with missing or non-numeric
     * coordinates. With widthOfImage 2000, x "500" and view width 400, xPos = 500 / 2000 * 400 =
     * 100.
     */
    fun generatePointForDevices(points: List<ClickMapResultModel>?, widthOfImage: Int, heightOfImage: Int) {
        points?.run {
            for (point in this) {
                val pointX = point.x?.toFloatOrNull()
                val pointY = point.y?.toFloatOrNull()
                if (pointX == null || pointY == null) continue
                val xPos = pointX / (widthOfImage * 1.0f) * width
                val yPos = pointY / (heightOfImage * 1.0f) * height
                selectedPoints.add(ClickMapPoint(xPos, yPos, point.comment))
            }
        }
        onSelectedPointChange?.invoke()
    }

    fun clearCurrentPoint() {
        selectedX = -1f
        selectedY = -1f
    }

    var textPaint: Paint? = null
    fun initTextPaint() {
        textPaint = Paint().apply {
            color = Color.WHITE
        }
        textPaint?.textAlign = Paint.Align.CENTER
    }

    // 1-based position of the point; points not yet in the list get the next number
    fun pointIndex(item: ClickMapPoint): Int {
        var index = selectedPoints.indexOf(item)
        if (index < 0) index = selectedPoints.size
        index++
        return index
    }

    fun drawTextInsideCircle(canvas: Canvas, radius: Float, xPos: Float, yPos: Float, text: String) {
        textPaint?.let { textPaint ->
            textPaint.textSize = radius
            val textBounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            // exactCenterY is negative for glyphs above the baseline, so subtracting it lowers the
            // baseline and centers the text vertically on yPos.
            canvas.drawText(text, xPos, yPos - textBounds.exactCenterY(), textPaint)
        }
    }

    companion object {
        /**
         * Converts dp to pixels using the display density.
         */
        fun dpToPx(context: Context, dp: Float): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            )
        }
    }
}
