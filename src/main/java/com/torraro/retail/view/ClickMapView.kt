/*
 * Presents a click-map question: it shows a bitmap in a landscape or portrait container, chosen by
 * the bitmap's shape, and wires that container's TouchView to one selectedPoints list that the
 * comment adapter also reads. setImage has to run before setSelectedPoints and getJsonResult,
 * because it assigns touchView and the image dimensions they use to convert coordinates.
 * setDotColor should come before initCommentRecyclerView so the adapter gets the color. Answer
 * counts are checked against maxanswer, with maxanswertype 1, 2 or 3 meaning exactly, at least or
 * at most, and getJsonResult serializes the points with Gson.
 */
package com.torraro.retail.view

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.CommentClickMapAdapter
import com.torraro.retail.enums.ClickMapType
import com.torraro.retail.models.ClickMapPoint
import com.torraro.retail.models.ClickMapResultModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.KotlinHelper
import com.google.gson.Gson
import kotlin.math.roundToInt
import org.sufficientlysecure.htmltextview.HtmlTextView

class ClickMapView(
    var activity: Activity?,
    @set:JvmName("setId") var id_2: String?,
    description: String?,
    var questionImages: String?,
    var categoryImage: String?,
    var questionVideo: String?,
    var questionModel: QuestionModel?,
    var rootScrollView: NestedScrollView?,
    var rootScrollViewMultiple: NestedScrollView?,
    val enableComment: Boolean
) : BaseQuestionView(
    activity,
    R.layout.view_question_click_map,
    id_2,
    description,
    questionImages,
    categoryImage,
    questionVideo,
    questionModel
) {

    /**
     * Pixel size of the bitmap given to setImage; both stay 0 until then and are used to convert
     * between view and image coordinates.
     */
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    /**
     * Width greater than or equal to height counts as landscape, so a square image uses the
     * landscape container.
     */
    var isLandscape = true
    var dotColor: Int? = null
    /**
     * This one list instance is handed to the TouchView and the comment adapter, so it is emptied
     * in place with clear() rather than replaced; replacing it would leave the others holding the
     * old list.
     */
    var selectedPoints = ArrayList<ClickMapPoint>()
    var touchView: TouchView? = null
    var commentAdapter: CommentClickMapAdapter? = null

    /**
     * Picks the container by aspect, shows the bitmap, then points the matching TouchView at the
     * shared list and sets its single or multiple mode and its point limit.
     */
    fun setImage(resource: Bitmap) {
        isLandscape =
            resource.width >= resource.height
        imageWidth = resource.width
        imageHeight = resource.height
        enableLayout(isLandscape)

        if (isLandscape) {
            view?.findViewById<ImageView>(R.id.iv_landscape)
                ?.setImageBitmap(resource)
        } else {
            view?.findViewById<ImageView>(R.id.iv_portrait)?.setImageBitmap(resource)
        }

        touchView = if (isLandscape) {
            view?.findViewById<TouchView>(R.id.touch_view_landscape)
        } else {
            view?.findViewById<TouchView>(R.id.touch_view_portrait)
        }
        touchView?.selectedPoints = selectedPoints
        // Runs after the TouchView changes the selection, so the comment rows are rebuilt and the
        // new row is scrolled into view.
        touchView?.onSelectedPointChange = {
            if (enableComment) {
                commentAdapter?.notifyDataSetChanged()
                scrollToBottom()
            }
        }
        // Stops both parent scroll views from taking over the gesture, so dragging on the image
        // places points instead of scrolling.
        touchView?.onTouch = {
            rootScrollView?.requestDisallowInterceptTouchEvent(true)
            rootScrollViewMultiple?.requestDisallowInterceptTouchEvent(true)
        }
        touchView?.setSingle(!isMultiplePoint())
        // Clearing redraws the TouchView and refreshes the adapter because both read the list that
        // was just emptied.
        view?.findViewById<FrameLayout>(R.id.fl_clear)?.setOnClickListener {
            selectedPoints.clear()
            touchView?.invalidate()
            commentAdapter?.notifyDataSetChanged()
        }
        // The limit message is shown only for multi-point questions whose maxanswer parses to 1 or
        // more.
        view?.findViewById<HtmlTextView>(R.id.tv_message_multiple_point)?.visibility =
            if (isMultiplePoint() && hasMaxNumber()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        view?.findViewById<FrameLayout>(R.id.fl_clear)?.visibility =
            if (isMultiplePoint()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        if (isMultiplePoint()) {
            view?.findViewById<HtmlTextView>(R.id.tv_message_multiple_point)?.setHtml(
                topHTMLMessage()
            )
        }
        // With no limit from maxPoints, the TouchView keeps whatever maxPoints value it already
        // had.
        maxPoints()?.let {
            touchView?.maxPoints = it
        }
    }

    private fun enableLayout(isLandscape: Boolean) {
        view?.findViewById<FrameLayout>(R.id.parentViewLandscape)?.visibility =
            if (isLandscape) View.VISIBLE else View.GONE
        view?.findViewById<FrameLayout>(R.id.fl_content_portrait)?.visibility =
            if (isLandscape) View.GONE else View.VISIBLE
    }

    /**
     * Converts each point to image pixels through the TouchView, rounds it, and keeps the point's
     * comment.
     */
    fun getJsonResult(): String {
        val tmp = ArrayList<ClickMapResultModel>()
        selectedPoints.forEach {
            // Points without a position are left out of the result
            val xPos = it.xPos?.toFloat() ?: return@forEach
            val yPos = it.yPos?.toFloat() ?: return@forEach
            tmp.add(
                ClickMapResultModel(
                    touchView?.getXPosition(imageWidth, xPos)?.roundToInt()
                        .toString(),
                    touchView?.getYPosition(imageHeight, yPos)?.roundToInt()
                        .toString(),
                    it.comment
                )
            )
        }
        // With no usable points the result is an empty string, not an empty JSON array.
        return if (tmp.isNotEmpty()) Gson().toJson(tmp) else ""
    }

    /**
     * Does nothing until setImage has assigned touchView; the stored coordinates are scaled with
     * the current image size.
     */
    fun setSelectedPoints(selectedPoints: List<ClickMapResultModel>) {
        touchView?.setSelectedPoints(selectedPoints, imageWidth, imageHeight)
    }

    fun hasSelectPoints(): Boolean {
        return selectedPoints.isNotEmpty()
    }

    /**
     * Both TouchViews are set because this may run before setImage has chosen the orientation.
     */
    fun setDotSize(dotSize: Float) {
        view?.findViewById<TouchView>(R.id.touch_view_portrait)?.radius = dotSize(dotSize)
        view?.findViewById<TouchView>(R.id.touch_view_landscape)?.radius = dotSize(dotSize)
    }

    /**
     * Converts the diameter in dp to pixels and halves it into a radius; at density 2, 20 dp gives
     * 40 px and a radius of 20.
     */
    fun dotSize(dotSize: Float): Float {
        return KotlinHelper.dp2px(dotSize, resources) / 2
    }

    fun setDotColor(dotColor: Int) {
        view?.findViewById<TouchView>(R.id.touch_view_portrait)?.dotColor = dotColor
        view?.findViewById<TouchView>(R.id.touch_view_landscape)?.dotColor = dotColor
        // Kept so initCommentRecyclerView can pass the color to the adapter.
        this.dotColor = dotColor
    }

    fun initCommentRecyclerView() {
        // The adapter takes the same shared list, so notifyDataSetChanged elsewhere shows the
        // TouchView's changes.
        commentAdapter = CommentClickMapAdapter(selectedPoints, dotColor, !isMultiplePoint())
        view?.findViewById<RecyclerView>(R.id.rc_comment)?.adapter = commentAdapter
    }

    /**
     * Returns false as soon as any point has a null or blank comment; an empty list returns true.
     */
    fun isEnterAllComment(): Boolean {
        var isError = false
        selectedPoints.forEach {
            if (it.comment.isNullOrBlank()) {
                isError = true
                return@forEach
            }
        }
        return !isError
    }

    /**
     * The check is skipped and true returned when saving or when maxanswer is not an integer. For
     * example, type 2 with maxanswer "3" and number 2 shows the at-least dialog and returns false.
     */
    fun isValidNumberOfAnswers(isClickSave: Boolean, number: Int): Boolean {
        if (mQuestionModel?.maxanswer?.toIntOrNull() != null && !isClickSave) {
            return when (mQuestionModel.maxanswertype) {
                1 -> {
                    if (number != mQuestionModel.maxanswer!!.toInt()) {
                        DialogHelper.showDialogMessage(
                            context,
                            String.format(
                                context.resources.getString(R.string.click_map_select_exactly_message),
                                mQuestionModel.maxanswer
                            )
                        )
                        false
                    } else {
                        true
                    }
                }
                2 -> {
                    if (number < mQuestionModel.maxanswer!!.toInt()) {
                        DialogHelper.showDialogMessage(
                            context,
                            String.format(
                                context.resources.getString(R.string.click_map_select_at_least_message),
                                mQuestionModel.maxanswer
                            )
                        )
                        false
                    } else {
                        true
                    }
                }
                3 -> {
                    if (number > mQuestionModel.maxanswer!!.toInt()) {
                        DialogHelper.showDialogMessage(
                            context,
                            String.format(
                                context.resources.getString(R.string.click_map_at_most_format),
                                mQuestionModel.maxanswer
                            )
                        )
                        false
                    } else {
                        true
                    }
                }
                else -> {
                    true
                }
            }
        }
        return true
    }

    /**
     * A limit exists only for types 1 and 3 with a positive integer: type 3 with "5" gives 5, "0"
     * gives null, and type 2 always gives null.
     */
    fun maxPoints(): Int? {
        return if (mQuestionModel.maxanswertype == 1 || mQuestionModel.maxanswertype == 3) {
            mQuestionModel.maxanswer?.toIntOrNull()?.let {
                if (it > 0) {
                    it
                } else {
                    null
                }
            }
        } else {
            null
        }
    }

    fun isMultiplePoint(): Boolean {
        return mQuestionModel.setting.settingType == ClickMapType.IMAGE_MULTI.type
    }

    fun hasMaxNumber(): Boolean {
        // A missing or non-numeric maxanswer counts as 0, so "abc" gives false.
        return (mQuestionModel.maxanswer?.toIntOrNull() ?: 0) >= 1
    }

    /**
     * Builds the count text from a format string per type; any other type gives an empty string.
     */
    fun pointNumber(): String {
        return when (mQuestionModel.maxanswertype) {
            1 -> {
                String.format(
                    resources.getString(R.string.click_map_exactly_format),
                    mQuestionModel.maxanswer
                )
            }
            2 -> {
                String.format(
                    resources.getString(R.string.click_map_at_least_format),
                    mQuestionModel.maxanswer
                )
            }
            3 -> {
                String.format(
                    resources.getString(R.string.click_map_at_most_format),
                    mQuestionModel.maxanswer
                )
            }
            else -> {
                ""
            }
        }
    }

    fun topHTMLMessage(): String {
        return pointNumber()
    }

    fun scrollToBottom() {
        // Posting waits until the pending layout is done, so the scroll reaches the bottom after
        // new comment rows are added.
        scrollView()?.post {
            scrollView()?.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Finds the first point with a blank comment, then looks up the RecyclerView child at that
     * point's list index; if no child view sits at that index, nothing scrolls.
     */
    fun scrollToEmptyComment() {
        val position = selectedPoints.firstOrNull { it.comment.isNullOrBlank() }
        position?.apply {
            val index = selectedPoints.indexOf(this)
            scrollView()?.let { scrollView ->
                view?.findViewById<RecyclerView>(R.id.rc_comment)?.apply {
                    this.getChildAt(index)?.let {
                        val location = IntArray(2)
                        it.getLocationInWindow(location)
                        val scrollLocation = IntArray(2)
                        scrollView.getLocationInWindow(scrollLocation)
                        // Scrolls so the row, measured from the scroll view's window position and
                        // added to the current scroll offset, comes into view.
                        scrollView.smoothScrollTo(
                            0,
                            scrollView.scrollY + location[1] - scrollLocation[1]
                        )
                    }
                }
            }
        }
    }

    fun scrollView(): NestedScrollView? {
        // When both are set, the multiple-question scroll view is used.
        return rootScrollViewMultiple ?: rootScrollView
    }
}
