/*
 * Shows an HTML question text in which the user drag-selects passages, confirms each one as a
 * highlighted answer, optionally comments on it, and gets the answers back as JSON. Touches on
 * tv_content feed touchToSelectText, and the custom action-mode callback then shows a confirm
 * button. confirmClick uses selectedText to trim and overlap-check the current selection, updates
 * selectedTexts and redraws the highlights from originalText. selectedTexts is the shared state:
 * it is also passed to CommentClickMapAdapter and restored by setSelectedTexts. Display offsets
 * are mapped to offsets in the question's clickMapText HTML, and maxanswertype with maxanswer
 * drives the hint, the selection cap and the validation.
 */
package com.torraro.retail.view

import android.app.Activity
import android.text.Html
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.CommentClickMapAdapter
import com.torraro.retail.enums.ClickMapType
import com.torraro.retail.models.ClickMapResultModel
import com.torraro.retail.models.ClickMapText
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.FireBaseEvent
import com.google.gson.Gson
import org.sufficientlysecure.htmltextview.HtmlTextView
import timber.log.Timber

/**
 * questionText goes to the base view. originalText is the HTML that every highlight pass redraws
 * from. backgroundColor optionally replaces the highlight color. Both scroll views are told not to
 * intercept touches while a selection is dragged.
 */
class ClickMapTextView(
    var activity: Activity?,
    var id: String?,
    questionText: String?, var questionImages: String?,
    var categoryImage: String?, var questionVideo: String?,
    var questionModel: QuestionModel?, var rootScrollView: NestedScrollView?,
    var rootScrollViewMultiple: NestedScrollView?,
    val enableComment: Boolean,
    val originalText: String?,
    val backgroundColor: String?,
)
    : BaseQuestionView(activity, R.layout.view_question_click_map_text, id, questionText, questionImages,
    categoryImage, questionVideo, questionModel) {

    /**
     * Holds the confirmed selections in insertion order, with start and end stored as strings of
     * offsets into the displayed text. This class only clears, appends to or filters it, so any
     * holder of the same list sees the changes.
     */
    var selectedTexts: ArrayList<ClickMapText> = ArrayList()
    var commentAdapter: CommentClickMapAdapter? = null
    /**
     * Starts as accent_blue and is replaced in init when backgroundColor parses.
     * initCommentRecyclerView reads it when it builds the adapter.
     */
    var highlighColor: Int = 0

    init {
        highlighColor = resources.getColor(R.color.accent_blue)
        // The clear button appears only in multi-selection mode, because single mode already
        // replaces the previous selection on every confirm.
        view?.findViewById<FrameLayout>(R.id.fl_clear)?.visibility =
            if (isMultipleSelection()) View.VISIBLE else View.GONE
        view?.findViewById<HtmlTextView>(R.id.tv_message_multiple_point)?.setHtml(topHTMLMessage())

        view?.findViewById<FrameLayout>(R.id.fl_confirm)?.setOnClickListener {
            confirmClick()
        }
        view?.findViewById<FrameLayout>(R.id.fl_clear)?.setOnClickListener {
            // Empties the list, drops focus, then redraws with an empty list so that originalText
            // shows with no spans, and finally tells the comment adapter.
            selectedTexts.clear()
            clearTextForcus()
            highlightTexts(selectedTexts)
            commentAdapter?.notifyDataSetChanged()
        }
        // When the color parses, it becomes both the TextView's live selection highlight and the
        // span color for confirmed selections.
        AuditHelper.parseColor(backgroundColor)?.let {
            view?.findViewById<HtmlTextView>(R.id.tv_content)?.highlightColor = it
            highlighColor = it
        }

        initSelectionMenu()

        // Select text by dragging and keep the parent scroll views from intercepting the touch
        view?.findViewById<HtmlTextView>(R.id.tv_content)?.setOnTouchListener { v, event ->
            v?.findViewById<HtmlTextView>(R.id.tv_content)?.let {
                // Runs on every touch. The lambda asks both parent scroll views to stop
                // intercepting, and touchToSelectText invokes it only on down and up.
                touchToSelectText(event, it) {
                    rootScrollView?.requestDisallowInterceptTouchEvent(true)
                    rootScrollViewMultiple?.requestDisallowInterceptTouchEvent(true)
                }
            }
            // Returning false lets the TextView still handle the event itself.
            false
        }
    }

    fun clearTextForcus() {
        view?.findViewById<HtmlTextView>(R.id.tv_content)?.clearFocus()
    }

    fun showConfirm() {
        view?.findViewById<FrameLayout>(R.id.fl_confirm)?.visibility = View.VISIBLE
    }

    fun hideConfirm() {
        view?.findViewById<FrameLayout>(R.id.fl_confirm)?.visibility = View.INVISIBLE
    }

    /**
     * Reads the live selection bounds of tv_content and turns them into a candidate ClickMapText,
     * or returns null.
     */
    fun selectedText(): ClickMapText? {
        val startText = view?.findViewById<HtmlTextView>(R.id.tv_content)?.selectionStart
        val endText = view?.findViewById<HtmlTextView>(R.id.tv_content)?.selectionEnd

        if (startText != null && endText != null) {
            view?.findViewById<HtmlTextView>(R.id.tv_content)?.text?.subSequence(
                startText, endText
            )?.let { text ->
                if (!text.isBlank()) {
                    // Drops surrounding whitespace and shifts the start by the leading amount. For
                    // example, "  apple " selected at 10..18 trims to "apple", index1 is 2, so the
                    // offsets become 12..17.
                    text.trim().let { workingText ->
                        val index1 = text.indexOf(workingText.toString(), 0)
                        var workingStartText = startText
                        // index1 is 0 when there is no leading whitespace, so the start is left
                        // unchanged.
                        if (index1 > 0) workingStartText += index1
                        val workingEndText = workingStartText + workingText.length

                        // Check ClickMapText is existed or intersected
                        if (isOverlap(workingStartText, workingEndText, selectedTexts)) return null

                        return ClickMapText(
                            content = workingText.toString(),
                            start = workingStartText.toString(),
                            end = workingEndText.toString(),
                        ).apply {
                            // HTML offsets are filled in only when the question carries
                            // clickMapText HTML. Otherwise originalStart and originalEnd stay
                            // unset.
                            mQuestionModel.clickMapText?.let { findOriginalIndex(this, it) }
                        }

                    }
                }

            }
        }
        // Reached for a missing or blank selection. The overlap case returns null earlier. Either
        // way confirmClick only clears focus.
        return null
    }

    fun setClickMapTextView(text: String?) {
        text?.let { htmlString ->
            val html = Html.fromHtml(htmlString)
            // Trailing whitespace is trimmed, which is what Html.fromHtml tends to leave after
            // block tags. highlightTexts trims the same way, so both renderings share one offset
            // space.
            view?.findViewById<HtmlTextView>(R.id.tv_content)?.text = html.trimEnd()
        }

    }

    fun highlightTexts(selectedTexts: List<ClickMapText>?) {
        // Rebuilds from originalText on every call, so spans from earlier passes disappear. Stored
        // offsets only line up if the displayed text came from this same HTML.
        val spannableText = SpannableString(Html.fromHtml(originalText))
        selectedTexts?.forEach { clickMapText ->
            clickMapText.content?.let { content ->
                val bgColorSpan = BackgroundColorSpan(highlighColor)

                // A missing or unparsable start or end becomes 0. A selection whose content is
                // null gets no span at all.
                spannableText.setSpan(
                    bgColorSpan,
                    clickMapText.start?.toIntOrNull() ?: 0,
                    clickMapText.end?.toIntOrNull() ?: 0,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }
        }
        view?.findViewById<HtmlTextView>(R.id.tv_content)?.text = spannableText.trimEnd()
    }

    fun isMultipleSelection(): Boolean {
        return mQuestionModel.setting.settingType == ClickMapType.TEXT_MULTI.type
    }

    fun topHTMLMessage(): String {
        return pointNumber()
    }

    fun pointNumber(): String {
        // Type 1 means exactly, type 2 at least and type 3 at most, each formatted with maxanswer.
        // Any other type shows the generic hint.
        return when (mQuestionModel.maxanswertype) {
            1 -> {
                String.format(
                    resources.getString(R.string.click_map_text_exactly_format),
                    mQuestionModel.maxanswer
                )
            }
            2 -> {
                String.format(
                    resources.getString(R.string.click_map_text_at_least_format),
                    mQuestionModel.maxanswer
                )
            }
            3 -> {
                String.format(
                    resources.getString(R.string.click_map_text_at_most_format),
                    mQuestionModel.maxanswer
                )
            }
            else -> resources.getString(R.string.click_map_text_select_hint)
        }

    }

    fun initCommentRecyclerView() {
        // The third argument is true in single-selection mode.
        commentAdapter = CommentClickMapAdapter(selectedTexts, highlighColor, isMultipleSelection().not())
        view?.findViewById<RecyclerView>(R.id.rc_comment)?.adapter = commentAdapter
    }

    /**
     * True when every selection has a non-blank comment. This also makes it true for an empty
     * list.
     */
    fun isEnterAllComment() = selectedTexts.any { it.comment.isNullOrBlank() }.not()

    fun scrollToBottom() {
        // Posting defers the scroll until after the pending layout, so newly added comment rows
        // count toward the bottom.
        scrollView()?.post {
            scrollView()?.fullScroll(View.FOCUS_DOWN)
        }
    }


    fun scrollToEmptyComment(){
        // position is -1 when every comment is filled. getChildAt then yields null and nothing
        // scrolls.
        val position = selectedTexts.indexOf(selectedTexts.find { it.comment.isNullOrBlank() })

        //The scrollview will scroll to recyclerview
        scrollView()?.let { scrollView ->
            view?.findViewById<RecyclerView>(R.id.rc_comment)?.getChildAt(position)?.apply {
                val location = IntArray(2)
                this.getLocationInWindow(location)
                val scrollLocation = IntArray(2)
                scrollView.getLocationInWindow(scrollLocation)
                // The row's window y minus the scroll view's window y, plus the current scroll
                // offset, gives the target scroll offset.
                scrollView.smoothScrollTo(0, location[1] - scrollLocation[1] + scrollView.scrollY)
            }
        }

    }

    fun hasSelectedTexts() = selectedTexts.isNotEmpty()

    /**
     * Returns true without checks when isOver is true or maxanswer is not numeric. For example,
     * with type 2, maxanswer "3" and selectedSize 2, it shows the at-least dialog and returns
     * false.
     */
    fun isValidNumberOfAnswers(isOver: Boolean, selectedSize: Int): Boolean {
        val maxAnswer = mQuestionModel?.maxanswer?.toIntOrNull()
        maxAnswer?.let {
            if (isOver.not()) {
                when (mQuestionModel.maxanswertype) {
                    1 -> {
                        // toInt cannot throw here because toIntOrNull has already parsed the same
                        // string.
                        if (selectedSize != mQuestionModel.maxanswer.toInt()) {
                            DialogHelper.showDialogMessage(
                                context,
                                String.format(
                                    context.resources.getString(R.string.click_map_text_select_exactly_message),
                                    mQuestionModel.maxanswer
                                )
                            )
                            return false
                        }
                    }
                    2 -> {
                        if (selectedSize < mQuestionModel.maxanswer.toInt()) {
                            DialogHelper.showDialogMessage(
                                context,
                                String.format(
                                    context.resources.getString(R.string.click_map_text_select_at_least_message),
                                    mQuestionModel.maxanswer
                                )
                            )
                            return false
                        }

                    }
                    3 -> {
                        if (selectedSize > mQuestionModel.maxanswer.toInt()) {
                            DialogHelper.showDialogMessage(
                                context,
                                String.format(
                                    context.resources.getString(R.string.click_map_text_at_most_format),
                                    mQuestionModel.maxanswer
                                )
                            )
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    fun getJsonResult(): String {
        // Copies each selection with both display and HTML offsets. An empty list yields "" rather
        // than "[]".
        return arrayListOf<ClickMapResultModel>().apply {
            selectedTexts.forEach {
                this.add(
                    ClickMapResultModel(
                        content = it.content,
                        comment = it.comment,
                        start = it.start,
                        end = it.end,
                        originalStart = it.originalStart,
                        originalEnd = it.originalEnd,
                    )
                )

            }
        }.let {
            if (it.isEmpty()) ""
            else Gson().toJson(it)
        }

    }

    /**
     * Appends to the current list rather than replacing it, so calling it twice duplicates the
     * entries.
     */
    fun setSelectedTexts(clickMapTexts: List<ClickMapResultModel>?) {
        clickMapTexts?.forEach {
            selectedTexts.add(
                ClickMapText(
                    content = it.content
                ).apply {
                    comment = it.comment
                    start = it.start
                    end = it.end
                    originalStart = it.originalStart
                    originalEnd = it.originalEnd
                }
            )
            // This check sits inside the loop, so the highlights are redrawn once per restored
            // item.
            if (selectedTexts.isNotEmpty()) {
                highlightTexts(selectedTexts)
            }
        }

    }

    /**
     * True once the count reaches the cap. For example, with type 3, maxanswer "2" and two
     * selections, it returns true, and onCreateActionMode then leaves the confirm button hidden.
     */
    fun overMaxPoint(): Boolean {
        maxNumber()?.let {
            if (selectedTexts.size >= it) {
                return true
            }
        }
        return false
    }

    fun maxNumber() = when (mQuestionModel.maxanswertype) {
        1, 3 -> {
            mQuestionModel.maxanswer?.let {
                // A non-numeric, zero or negative maxanswer gives null, which means no cap. Type 2
                // never has a cap because "at least" sets no upper bound.
                if (it.toIntOrNull() ?: 0 > 0) it.toInt()
                else null
            }
        }
        else -> null
    }

    //region selectionMenu

    fun confirmClick() {
        // Single mode discards the old answer first. Existing selections inside the new range are
        // then removed, the new one is appended and the highlights are redrawn. The comment list
        // refreshes only when comments are enabled.
        selectedText()?.let { clickMapText ->
            if (!isMultipleSelection()) selectedTexts.clear()
            removeContainText(selectedTexts, clickMapText)
            selectedTexts.add(clickMapText)
            highlightTexts(selectedTexts)
            if (enableComment) {
                commentAdapter?.notifyDataSetChanged()
                scrollToBottom()
            }
        }
        // Always runs, including when selectedText returned null.
        clearTextForcus()
    }

    fun initSelectionMenu() {
        view?.findViewById<HtmlTextView>(R.id.tv_content)?.customSelectionActionModeCallback =
            object : ActionMode.Callback {
                override fun onCreateActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
                    // Returning true lets the action mode start. The confirm button appears only
                    // while under the cap.
                    if (overMaxPoint().not()) showConfirm()
                    return true
                }

                override fun onPrepareActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
                    // Removing every item hides the system copy and select-all actions.
                    menu?.clear()
                    return false
                }

                override fun onActionItemClicked(actionMode: ActionMode?, item: MenuItem?): Boolean {
                    when (item?.itemId) {
                        R.id.menu_selection_confirm -> {
                            confirmClick()
                            return true
                        }
                        else -> {
                            return false
                        }
                    }
                }

                override fun onDestroyActionMode(actionMode: ActionMode?) {
                    Timber.d("ClickMapTextView:onDestroyActionMode")
                    // INVISIBLE keeps the button's layout space, so the content does not jump when
                    // it toggles.
                    hideConfirm()
                }
            }
    }
    //endregion

    //region TextView Select & Highlight

    var startX = 0f
    var startY = 0f

    /**
     * On down, it records the anchor and collapses the selection to a caret there. On move, it
     * selects from the anchor to the pointer, so dragging upward gives a start greater than the
     * end. The casts require tv's text to be a Spannable.
     */
    fun touchToSelectText(
        event: MotionEvent, tv: TextView, function: (() -> Unit)?
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                // Resolves tv_content again rather than using tv. In the listener both refer to
                // the same view, and 0 is the fallback if it is missing.
                val offsetForPosition =
                    view?.findViewById<HtmlTextView>(R.id.tv_content)?.getOffsetForPosition(
                        startX, startY
                    ) ?: 0
                Selection.setSelection((tv.text as Spannable), offsetForPosition)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = event.x
                val endY = event.y
                val startOffsetForPosition = tv.getOffsetForPosition(startX, startY)
                val endOffsetForPosition = tv.getOffsetForPosition(endX, endY)
                Selection.setSelection(
                    (tv.text as Spannable), startOffsetForPosition, endOffsetForPosition
                )
            }
        }

        // The callback fires on down and up but not on move.
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
            function?.invoke()
        }
        return true
    }

    /**
     * Maps display offsets to raw HTML offsets by searching for the content in the HTML from the
     * display start onward. For example, html "<p>Hello world</p>" with content "world" at start 6
     * gives 9..14.
     */
    fun findOriginalIndex(item: ClickMapText, html: String) {
        item.content?.let { content ->
            val originalStartHTML = startOriginalIndex(
                contentText = content,
                html = html,
                previousIndex = item.start?.toIntOrNull() ?: 0
            )
            val originalEndHTML = endOriginalIndex(
                contentText = content,
                html = html,
                previousIndex = item.start?.toIntOrNull() ?: 0
            )

            item.originalStart = originalStartHTML.toString()
            item.originalEnd = originalEndHTML.toString()

            try {
                Timber.d(
                    "HTML_INDEX: start: ${item.start} -> $originalStartHTML  end: ${item.end} -> $originalEndHTML"
                )
                // subSequence throws when the computed end is before the start or past the HTML
                // length, and that case is reported instead.
                Timber.d("HTML_INDEX: ${html.subSequence(originalStartHTML,originalEndHTML)}")
            }catch (e:Exception){
                // The computed indices may be out of range
                FireBaseEvent.recordCalculateHTMLIndex(    "Start HTML: $originalStartHTML " +
                        "End HTML: $originalEndHTML " +
                        "Selected Text: $content")
            }
        }
    }

    fun startOriginalIndex(contentText: String, html: String, previousIndex: Int): Int {
        // If the text is not found, it retries with the last character removed until a prefix
        // matches, and falls back to 0. For example, "a&b" against "a&amp;b" misses, then "a&"
        // matches at the start of the entity.
        var startIndex = html.indexOf(contentText.trim(), previousIndex)
        if (startIndex == -1 && contentText.length > 1) startIndex =
            startOriginalIndex(contentText.dropLast(1), html, previousIndex)
        if (startIndex == -1) startIndex = 0

        return startIndex
    }

    /**
     * If the text is not found, it retries with the first character removed and the search start
     * moved forward by one. A match returns the index just past it, and exhausting the text gives
     * 0. For example, "a&b" against "a&amp;b" ends up matching "b" and returns the offset after
     * it.
     */
    fun endOriginalIndex(contentText: String, html: String, previousIndex: Int): Int {
        val selectedString = contentText.trim()
        var endIndex = html.indexOf(selectedString, previousIndex)
        when {
            endIndex != -1 -> {
                endIndex += selectedString.length
            }
            selectedString.length > 1 -> {
                endIndex = endOriginalIndex(contentText.drop(1), html, previousIndex + 1)
            }

            else -> {
                endIndex = 0
            }
        }

        return endIndex
    }

    /**
     * Prefers the multiple-question scroll view when one is given.
     */
    fun scrollView() = rootScrollViewMultiple ?: rootScrollView

    //endregion

    //region Check

    fun isOverlap(
        workingStartText: Int?, workingEndText: Int?, currentTexts: List<ClickMapText>?
    ) =
        isExist(workingStartText, workingEndText, currentTexts) || isContain(
            workingStartText,
            workingEndText,
            currentTexts
        )

    /**
     * True only when an existing selection has exactly the same start and end.
     */
    fun isExist(
        workingStartText: Int?, workingEndText: Int?, currentTexts: List<ClickMapText>?
    ): Boolean {
        currentTexts?.forEach { clickMapText ->
            if (clickMapText.start?.toIntOrNull() == workingStartText && clickMapText.end?.toIntOrNull() == workingEndText) return true
        }

        return false
    }

    /**
     * True when either new endpoint lies strictly inside an existing range. For example, against
     * 5..10, the range 7..12 is true, while 3..12 and 10..15 are false because the comparisons are
     * strict.
     */
    fun isContain(
        workingStartText: Int?, workingEndText: Int?, currentTexts: List<ClickMapText>?
    ): Boolean {
        workingStartText?.let { start ->
            workingEndText?.let { end ->
                currentTexts?.forEach { clickMapText ->
                    val isOverlap =
                        (((clickMapText.start?.toIntOrNull() ?: 0) < start && start < (clickMapText.end?.toIntOrNull()
                            ?: 0))) || (((clickMapText.start?.toIntOrNull()
                            ?: 0) < end && end < (clickMapText.end?.toIntOrNull() ?: 0)))
                    if (isOverlap) return true
                }
            }
        }

        return false
    }

    //endregion

    fun removeContainText(
        currentTexts: ArrayList<ClickMapText>?, checkedText: ClickMapText?
    ) {
        // Removes every existing selection lying entirely within the new range, with inclusive
        // bounds, so for example 3..12 removes 5..10. Entries without offsets count as 0..0 and
        // are removed only when the new start is 0.
        checkedText?.let { text ->
            text.start?.toIntOrNull()?.let { start ->
                text.end?.toIntOrNull()?.let { end ->
                    currentTexts?.removeAll {
                        val itStart = it.start?.toIntOrNull() ?: 0
                        val itEnd = it.end?.toIntOrNull() ?: 0
                        (start <= itStart && itStart <= end) && (start <= itEnd && itEnd <= end)
                    }
                }
            }
        }
    }
}
