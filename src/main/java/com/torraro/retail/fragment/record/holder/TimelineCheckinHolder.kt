/*
 * Binds one check-in or task entry of the timeline into a recycled RecyclerView row and writes
 * some results back into the DataModel, such as trimmed answer text and summed totals. bindData
 * cleans the model, collects photo URLs into one list, draws the answers, then sets the title,
 * badges, comments and action icons. drawQuestions builds one view block per response in code. The
 * first three blocks go into ll_question_answer_first_3 and the rest into
 * ll_question_answer_the_rest, which stays hidden until the model's isViewedMore flag is set
 * through showDetail. Expansion state lives in the DataModel, so a recycled row redraws an item
 * the same way. Icon rules read the entry type, location flags, checkout time, verificationtype
 * and the enable_gps preference, and taps are handed to the TimelineDelegate.
 */
package com.torraro.retail.fragment.record.holder

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.adapters.ImageViewPagerAdapter
import com.torraro.retail.adapters.RVAdapterComment
import com.torraro.retail.adapters.RVAdapterStoreMap
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.fragment.question.addtags.TimelineTagView
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.fragment.record.adapter.TimelineDelegate
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.PreferenceHelper
import com.torraro.retail.interfaces.CommentListener
import com.torraro.retail.models.Timeline.ColumnContentModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.AuditHelper
import com.torraro.retail.utils.KotlinHelper
import com.torraro.retail.utils.NumberFormatHelper
import com.torraro.retail.utils.SurveyQuestionSingleton
import com.torraro.retail.utils.TimelineUtils
import com.torraro.retail.view.CircleAvatarName
import com.torraro.retail.view.setOnSingleClickListener
import com.bumptech.glide.Glide
import com.google.gson.internal.LinkedTreeMap
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.text.Regex
import timber.log.Timber

/**
 * Row holder for one timeline entry. isTeamTab chooses between the avatar header, which is shown
 * only in the team tab, and the block of action icons and their listeners, which is set only
 * outside it. cmListening is passed to the comment list adapter. delegate receives every
 * navigation and update request made from this row; because it is nullable, a row built without
 * one draws normally but its taps do nothing.
 */
class TimelineCheckinHolder(private val view: View, private val isTeamTab: Boolean, private val cmListening: CommentListener?, val delegate: TimelineDelegate?) : BaseTimeLineViewHolder(view) {
    /**
     * Static helpers that take nullable views and values, so a caller can pass a view a layout may
     * lack; with a null view the call sets nothing.
     */
    companion object {
        /**
         * Opens the user screen for this entry, passing the timeline tab's current dateIndicator
         * together with the context.
         */
        fun gotoUser(context: Context, dataModel: DataModel) {
            MainActivity.showUserActivity(
                    dataModel, TimelineTabFragment.dateIndicator,
                    context, false
            )
        }

        /**
         * The counter is visible only when noOfTask has non-blank text; a null model or count
         * hides it. The text is formatted in either case, so a hidden view may hold a formatted
         * null. Example: noOfTask "3" is substituted into the today_s_completion string and the
         * view is shown.
         */
        fun noOfTask(tvNoOfTask: TextView?, dataModel: DataModel?, context: Context) {
            tvNoOfTask?.let {
                it.isVisible = dataModel?.noOfTask?.isNotBlank() ?: false
            }
            tvNoOfTask?.let {
                it.text = context.resources.getString(R.string.today_s_completion).format(dataModel?.noOfTask)
            }
        }

        /**
         * Used by drawQuestions to keep a question block whose only content is photos. It is true
         * when TimelineUtils reports images for the response and the entry is not drawn as an
         * approve report. The unchecked cast treats any list as List<Any>.
         */
        fun isShowQuestionNameWithImages(images: List<*>?, isApproveDailyReport: Boolean): Boolean {
            return TimelineUtils.hasImages(images as List<Any>?) && !isApproveDailyReport
        }

        /**
         * A photo-comment response carries the flag "1", and for it drawQuestions skips the text
         * answers. A null flag counts as false.
         */
        fun isPhotoComment(photoComment: String?) = photoComment?.equals("1") ?: false

        /**
         * Each view argument is searched for its own id. Android's View.findViewById returns the
         * view itself when its id matches, so bindData can pass ll_audio and tv_audio_duration
         * directly. The audio row is shown only when audioStatus is "1"; a null model or status
         * hides it, and the duration text is the model's preformatted value.
         */
        fun enableAudioDuration(findViewById: View?, viewById: TextView?, model: DataModel?) {
            findViewById?.findViewById<LinearLayout>(R.id.ll_audio)?.let {
                it.isVisible = model?.audioStatus.equals("1")
            }

            viewById?.findViewById<TextView>(R.id.tv_audio_duration)?.let {
                it.text = model?.formattedAudioDuration
            }
        }

        /**
         * Same "1" flag rule as the other badges: the past-date label shows only for "1", and null
         * or any other value hides it.
         */
        fun enablePastDate(findViewById: TextView?, pastDate: String?) {
            findViewById?.isVisible = pastDate?.equals("1") ?: false
        }

        /**
         * Reward-paid badge shown only when hasReward is "1"; null hides it.
         */
        fun enableRewardPaid(tv_reward_paid: TextView?, hasReward: String?) {
            tv_reward_paid?.isVisible = hasReward?.equals("1") ?: false
        }

        /**
         * Signature badge shown only when hasSignature is "1". bindData picks which of two badge
         * views is passed in.
         */
        fun enableSignatureTag(tvSignatureTag: TextView?, hasSignature: String?) {
            tvSignatureTag?.isVisible = hasSignature?.equals("1") ?: false
        }
    }

    private val metrics: DisplayMetrics = view.context.resources.displayMetrics
    /**
     * Taken once from the row view and reused for every view built in code, for Glide loads and
     * for the MainActivity casts in click handlers.
     */
    private var context: Context = view.context
    /**
     * A single yyyy-MM-dd pattern in Locale.US parses created_date, formats it back and produces
     * today's stamp. Because both sides of the same-day check use this one pattern, the two
     * strings match only when the calendar day matches.
     */
    private val createdDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Rebuilds the answer area from model.responses and appends each response's photo URLs to
     * listImage, which bindData later hands to the photo grid. Both containers are emptied first,
     * because a recycled row still holds the previous item's blocks. A block goes into
     * ll_question_answer_first_3 while it has fewer than three children, otherwise into
     * ll_question_answer_the_rest. flQuestionAnswer is accepted but not read here.
     */
    private fun drawQuestions(
            model: DataModel, isApproveDailyReport: Boolean,
            flQuestionAnswer: FrameLayout?,
            isViewOneField: Boolean,
            listImage: ArrayList<String>
    ) {
        // The let binds the whole list. A null or empty list takes the else branch at the end,
        // which only clears the containers.
        model.responses.let { responses ->
            if (!responses.isNullOrEmpty() && responses.size > 0) {
                // Cleared before any block is built, so the three-block count starts from zero for
                // this item and old blocks never mix with new ones.
                itemView.findViewById<LinearLayout>(R.id.ll_question_answer_first_3).removeAllViews()
                itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest).removeAllViews()
                model.responses?.let { responseModel ->
                    for (i in responseModel.indices) {
                        // Responses are drawn in list order, so that order also decides which
                        // blocks land in the visible first three.
                        val iResponse = responseModel[i]
                        // A failure while building one response's block is printed and that block
                        // is dropped, but the loop goes on. The photo collection after this try
                        // still runs for the failed response.
                        try {
                            if (iResponse.type == "7") { //type 7 is rating
                                //Add checkbox values
                                val data2 = iResponse.data2
                                // A rating response is drawn only when data2 has at least one
                                // entry. Otherwise nothing is added for it, though its photos are
                                // still collected below.
                                if (data2 != null && data2.size > 0) {
                                    val llQuestionCheckbox = LinearLayout(context)
                                    llQuestionCheckbox.layoutParams = LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    llQuestionCheckbox.orientation = LinearLayout.VERTICAL
                                    val llCheckbox =
                                            LinearLayout(context)
                                    val llCheckboxParam = LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    // Indents the answer part by 20dp converted to pixels and
                                    // rounded, so answers sit under the bold question title. The
                                    // non-rating branch uses the same indent.
                                    llCheckboxParam.setMargins(
                                            KotlinHelper.dp2px(
                                                    20f,
                                                    context.resources
                                            ).roundToInt(), 0, 0, 0
                                    )
                                    llCheckbox.orientation = LinearLayout.VERTICAL
                                    llCheckbox.layoutParams = llCheckboxParam
                                    val tvCheckboxQuestion = TextView(context)
                                    // Titles are gray by default and switch to
                                    // red_background_color when the response is highlighted.
                                    // Non-rating titles and answers repeat this rule, so a
                                    // highlighted question shows red throughout.
                                    tvCheckboxQuestion.setTextColor(Color.parseColor("#525252"))
                                    if (iResponse.highlight) {
                                        tvCheckboxQuestion.setTextColor(
                                                ContextCompat.getColor(
                                                        context,
                                                        R.color.red_background_color
                                                )
                                        )
                                    }
                                    tvCheckboxQuestion.layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    tvCheckboxQuestion.setPadding(5, 5, 5, 5)
                                    // The title is the response's label followed by its question
                                    // name, kept to one line with an ellipsis at the end for long
                                    // names.
                                    tvCheckboxQuestion.text = iResponse.getQuestionLable() + iResponse.question_name
                                    tvCheckboxQuestion.setTypeface(null, Typeface.BOLD)
                                    tvCheckboxQuestion.maxLines = 1
                                    tvCheckboxQuestion.setLines(1)
                                    tvCheckboxQuestion.ellipsize = TextUtils.TruncateAt.END
                                    llQuestionCheckbox.addView(tvCheckboxQuestion)

                                    //LinearLayout to install checkbox images
                                    val llImages = LinearLayout(context)
                                    val llQuestionCheckboxParam = LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    // Only in approve-report mode does each block get a 5px bottom
                                    // margin, before it is wrapped by AuditHelper.initAuditView
                                    // below.
                                    if (isApproveDailyReport)
                                        llQuestionCheckboxParam.setMargins(0, 0, 0, 5)
                                    llQuestionCheckbox.layoutParams = llQuestionCheckboxParam

                                    //only show checkboxes if there is an answer
                                    if (iResponse.data2.size != 0) {
                                        //the answer holds the number of checked boxes
                                        try {
                                            // The first data2 entry's content is read as the
                                            // number of checked boxes. For "4", four 20dp
                                            // checked-box images are added side by side.
                                            // Non-numeric content throws before any image is
                                            // added, and the catch leaves the row empty. Zero or a
                                            // negative number gives an empty range and draws none.
                                            val rate = iResponse.data2[0].content.toInt()
                                            for (index in 0 until rate) {
                                                val ivCheckbox =
                                                        ImageView(context)
                                                val checkboxWidth = DataSingletonHelper.dpToPixel(
                                                        context,
                                                        20f
                                                )
                                                val checkboxHeight = DataSingletonHelper.dpToPixel(
                                                        context,
                                                        20f
                                                )
                                                ivCheckbox.layoutParams = ViewGroup.LayoutParams(
                                                        checkboxWidth,
                                                        checkboxHeight
                                                )
                                                ivCheckbox.setPadding(5, 0, 5, 0)
                                                ivCheckbox.setBackgroundResource(R.drawable.ic_checkbox_checked)
                                                llImages.addView(ivCheckbox)
                                            }
                                        } catch (e: Exception) {

                                        }
                                    }

                                    llCheckbox.addView(llImages)

                                    // Note and photo extras from AuditHelper go inside the
                                    // indented part, after the checkbox images. The non-rating
                                    // branch uses the same order.
                                    AuditHelper.addScoringComment(itemView.context, llCheckbox, iResponse.noteModel, true)
                                    AuditHelper.addPhotoRegardless(itemView.context, llCheckbox, iResponse.photoRegardless)

                                    llQuestionCheckbox.addView(llCheckbox)

                                    // In approve-report mode the block is wrapped by
                                    // AuditHelper.initAuditView using the response's color. If
                                    // that yields null, the unwrapped block is added instead.
                                    val llQuestionCheckbox2 =
                                            if (isApproveDailyReport) {
                                                AuditHelper.initAuditView(itemView.context, llQuestionCheckbox, iResponse.color)
                                            } else
                                                llQuestionCheckbox


                                    // Placement example: if responses A, B, C and D each produce a
                                    // block, A to C fill first_3 and D goes to the_rest. bindData
                                    // keeps the_rest hidden until the item is expanded.
                                    if (itemView.findViewById<LinearLayout>(R.id.ll_question_answer_first_3).childCount < 3)
                                        itemView.findViewById<LinearLayout>(R.id.ll_question_answer_first_3)
                                                .addView(llQuestionCheckbox2 ?: llQuestionCheckbox)
                                    else
                                        itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest)
                                                .addView(llQuestionCheckbox2 ?: llQuestionCheckbox)
                                }
                            } else { //not type 7
                                // A non-rating response gets a block only if it has answer
                                // entries, an add-note according to AuditHelper.hasAddNote (called
                                // with the inverse of isViewOneField), or images that
                                // isShowQuestionNameWithImages allows. Otherwise it adds no view,
                                // though its photos are still collected.
                                if (iResponse.data2.size > 0
                                        || AuditHelper.hasAddNote(iResponse, !isViewOneField)
                                        || isShowQuestionNameWithImages(iResponse.images, isApproveDailyReport)) {
                                    val llQuestionAnswer = LinearLayout(context)
                                    llQuestionAnswer.layoutParams = LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    llQuestionAnswer.orientation = LinearLayout.VERTICAL
                                    val llQuestionAnswerForm =
                                            LinearLayout(context)
                                    val llQuestionAnswerFormParam = LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    )
                                    llQuestionAnswerFormParam.setMargins(
                                            KotlinHelper.dp2px(
                                                    20f,
                                                    context.resources
                                            ).roundToInt(), 0, 0, 0
                                    )
                                    llQuestionAnswerForm.orientation = LinearLayout.VERTICAL
                                    llQuestionAnswerForm.layoutParams = llQuestionAnswerFormParam
                                    val tvQuestion = TextView(context)
                                    tvQuestion.setTextColor(Color.parseColor("#525252"))
                                    if (iResponse.highlight) {
                                        tvQuestion.setTextColor(
                                                ContextCompat.getColor(
                                                        context,
                                                        R.color.red_background_color
                                                )
                                        )
                                    }
                                    tvQuestion.layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    tvQuestion.setPadding(5, 5, 5, 5)
                                    // Tag questions get neither the label prefix nor the title
                                    // view. Their whole content comes from the TimelineTagView
                                    // added further down.
                                    tvQuestion.text = (if (!RVAdapterStoreMap.isTagQuestion(iResponse)) iResponse.getQuestionLable() else "") + iResponse.question_name
                                    tvQuestion.setTypeface(null, Typeface.BOLD)
                                    tvQuestion.maxLines = 1
                                    tvQuestion.setLines(1)
                                    tvQuestion.ellipsize = TextUtils.TruncateAt.END
                                    if (!RVAdapterStoreMap.isTagQuestion(iResponse)) {
                                        llQuestionAnswer.addView(tvQuestion)
                                    }

                                    // The totals live on the response object, which outlives a
                                    // single bind. Resetting them before summing keeps a rebind of
                                    // the same item from adding the quantities a second time.
                                    iResponse.qty = 0.0
                                    iResponse.amount = 0.0
                                    iResponse.price = 0.0

                                    // Set once a visible answer has been added. Together with the
                                    // note and image checks, it decides at the end whether the
                                    // block is attached at all, so a question whose answers are
                                    // all blank is dropped.
                                    var isShowAnswer = false
                                    val columnContent: ColumnContentModel? = iResponse.columnContent
                                    // For types "30" and "1" with non-empty column content, each
                                    // row is turned into one HTML line instead of the plain answer
                                    // list. No data2 answers are drawn for such a response.
                                    if ((iResponse.type == "30" || iResponse.type == "1")
                                            && columnContent != null && columnContent.data.isNotEmpty()) {
                                        //decode html tag on column answers
                                        for (row in iResponse.columnContent.data) {
                                            var html = ""
                                            // Only rows that Gson parsed as lists, with cells as
                                            // LinkedTreeMap, produce output. Other shapes leave
                                            // html empty and the row is skipped. A cell that
                                            // throws is printed and skipped while the rest of the
                                            // row is kept.
                                            if (row is ArrayList<*>) {
                                                for (cell in row) {
                                                    try {
                                                        if (cell is LinkedTreeMap<*, *>) {
                                                            val value = cell["value"]
                                                            val color = cell["color"]
                                                            // Each cell becomes a span coloured by its color
                                                            // entry, followed by five non-breaking spaces as a
                                                            // gap. A row with two cells therefore renders as two
                                                            // coloured values on one line with a visible space
                                                            // between them.
                                                            html += "<span style=\"color: " + color + ";\">" + value + " " +
                                                                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "</span>"
                                                        }
                                                    } catch (e: Exception) {
                                                        e.printStackTrace()
                                                    }
                                                }
                                            }
                                            // A row whose cells all failed or were of another type
                                            // adds no TextView and does not count as an answer.
                                            if (html.isNotEmpty()) {
                                                val tvColumn = TextView(context)
                                                tvColumn.layoutParams = ViewGroup.LayoutParams(
                                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                )
                                                tvColumn.setPadding(5, 5, 5, 5)
                                                // FROM_HTML_MODE_COMPACT exists from API 24. Older
                                                // versions fall back to the one-argument fromHtml.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    tvColumn.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
                                                } else {
                                                    tvColumn.text = Html.fromHtml(html)
                                                }
                                                llQuestionAnswerForm.addView(tvColumn)
                                                isShowAnswer = true
                                            }
                                        }
                                    } else if (RVAdapterStoreMap.isTagQuestion(iResponse)) {
                                        // A tag question draws its answer through TimelineTagView
                                        // and always counts as having an answer, so its block is
                                        // kept.
                                        llQuestionAnswerForm.addView(TimelineTagView(context, iResponse).view)
                                        isShowAnswer = true
                                    } else if (!isPhotoComment(iResponse.photoComment)) {
                                        for (indexAnswer in 0 until iResponse.data2.size) {
                                            // Entries that AppUtils.isValidString rejects are
                                            // skipped outright, with no TextView and no effect on
                                            // isShowAnswer or the totals.
                                            if (!AppUtils.isValidString(iResponse.data2[indexAnswer].content)) {
                                                continue
                                            }
                                            val tvAnswer = TextView(context)
                                            tvAnswer.setTextColor(Color.parseColor("#727272"))
                                            if (iResponse.highlight) {
                                                tvAnswer.setTextColor(
                                                        ContextCompat.getColor(
                                                                context,
                                                                R.color.red_background_color
                                                        )
                                                )
                                            }
                                            tvAnswer.layoutParams = ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            tvAnswer.setPadding(5, 5, 5, 5)
                                            //remove leading ": " before answer
                                            if (iResponse.data2[indexAnswer].content != null && iResponse.data2[indexAnswer].content.isNotEmpty()) {
                                                // When an answer starts with ": ", those two
                                                // characters are dropped. The shorter text is written
                                                // back into data2, so a later bind strips again only
                                                // if it still begins with ": ". Example: ": Yes"
                                                // becomes "Yes". Other answers, ":" alone included,
                                                // are left as they are.
                                                if (iResponse.data2[indexAnswer].content.startsWith(": ")
                                                ) {
                                                    val s = iResponse.data2[indexAnswer].content
                                                    iResponse.data2[indexAnswer].content =
                                                            s.substring(2)
                                                }
                                            }
                                            // Only an answer with non-blank text marks the block
                                            // as having content. A whitespace-only answer still
                                            // gets its TextView but cannot keep the block on its
                                            // own.
                                            if (iResponse.data2[indexAnswer].content.trim().isNotEmpty()) {
                                                isShowAnswer = true
                                            }
                                            //only add number of choices for check, radio and dropdown question
                                            if (iResponse.type == "5" ||
                                                    iResponse.type == "4" ||
                                                    iResponse.type == "29" ||
                                                    iResponse.type == "28"
                                            ) {
                                                // For these four types the answer is numbered from 1
                                                // by its position in data2. Without hanswer, entry 0
                                                // with content "Color" reads "1.  Color". With
                                                // hanswer choices "Red" and "Blue" it reads "1.
                                                // Color : Red; Blue". Choices with null content are
                                                // left out. All other types show the entry's text,
                                                // translated when model.isTranslate is set.
                                                val contentAnswer = StringBuilder()
                                                if (iResponse.data2[indexAnswer].hanswer == null) {
                                                    tvAnswer.text =
                                                            (indexAnswer + 1).toString() + ".  " + iResponse.data2[indexAnswer].content
                                                } else {
                                                    for (indexChoices in iResponse.data2[indexAnswer].hanswer.indices) {
                                                        if (iResponse.data2[indexAnswer].hanswer[indexChoices].content != null
                                                        ) { //add semicolon to separate choices from previous one
                                                            if (indexChoices != 0) {
                                                                contentAnswer.append(
                                                                        "; "
                                                                )
                                                            }
                                                            contentAnswer.append(
                                                                    iResponse.data2[indexAnswer].hanswer[indexChoices].content
                                                            )
                                                        }
                                                    }
                                                    tvAnswer.text = (indexAnswer + 1).toString() + ".  " +
                                                            iResponse.data2[indexAnswer].content + " : " + contentAnswer
                                                }
                                            } else tvAnswer.text =
                                                    iResponse.data2[indexAnswer].getTranslateContent(model.isTranslate)

                                            // For these four types each entry's qty, amount and
                                            // price are added to the response totals. A value that
                                            // fails to convert is skipped on its own, so one bad
                                            // field does not stop the others. Example: entries
                                            // with qty "2" and "3" leave qty at 5.0.
                                            if (iResponse.type == "16" || iResponse.type == "19" || iResponse.type == "20" || iResponse.type == "21") {
                                                try {
                                                    iResponse.qty += AppUtils.convertStringToDouble(
                                                            iResponse.data2[indexAnswer].qty
                                                    )
                                                } catch (e: Exception) {
                                                }
                                                try {
                                                    iResponse.amount += AppUtils.convertStringToDouble(
                                                            iResponse.data2[indexAnswer].amount
                                                    )
                                                } catch (e: Exception) {
                                                }
                                                try {
                                                    iResponse.price += AppUtils.convertStringToDouble(
                                                            iResponse.data2[indexAnswer].price
                                                    )
                                                } catch (e: Exception) {
                                                }
                                            }
                                            llQuestionAnswerForm.addView(tvAnswer)

                                            // Called right after each answer's TextView is added,
                                            // so anything it adds for that data2 entry follows
                                            // that entry's text.
                                            YesNoQuestionHelper.checkToShowPhotoMerchandise(
                                                    context,
                                                    iResponse.data2[indexAnswer], llQuestionAnswerForm
                                            )
                                        }
                                    }

                                    //add order ID
                                    if (!iResponse.order_id.isNullOrEmpty()) {
                                        val tvOrderId = TextView(context)
                                        tvOrderId.layoutParams = ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        tvOrderId.setPadding(5, 5, 5, 5)
                                        // The prefix is a fixed literal and is not taken from
                                        // string resources; it is followed by the raw order_id.
                                        tvOrderId.text = "Order ID: " + iResponse.order_id
                                        tvOrderId.setTypeface(tvOrderId.typeface, Typeface.BOLD)
                                        tvOrderId.setTextColor(Color.parseColor("#555555"))
                                        tvOrderId.setTextSize(
                                                TypedValue.COMPLEX_UNIT_PX,
                                                context.resources.getDimension(R.dimen.text_size_medium_low)
                                        )
                                        llQuestionAnswerForm.addView(tvOrderId)
                                    }
                                    //Show totals of quantity and amount
                                    if (iResponse.is_multiple_input != 1 &&
                                            (
                                                    iResponse.type == "16"
                                                            || iResponse.type == "19" || iResponse.type == "20" || iResponse.type == "21"
                                                    ) && isShowTotal()
                                    ) {
                                        // The total line appears only for the four summing types,
                                        // only when the response is not multiple-input, and only
                                        // when the mobile setting show_timeline_total is "1" (see
                                        // isShowTotal).
                                        val tvTotal = TextView(context)
                                        val layoutParamsTotal = ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        tvTotal.layoutParams = layoutParamsTotal
                                        tvTotal.setPadding(5, 5, 5, 5)
                                        tvTotal.gravity = Gravity.CENTER
                                        tvTotal.setTextColor(ContextCompat.getColor(context, R.color.red_color))
                                        val total = context.getString(R.string.tab_text_1)
                                        val qty =
                                                NumberFormatHelper.convertUSFormatToCurrent(
                                                        iResponse.qty.toString()
                                                )
                                        val amount =
                                                NumberFormatHelper.convertUSFormatToCurrent(
                                                        iResponse.amount.toString()
                                                )
                                        val quantity = context.getString(R.string.quantity_label)
                                        // Built as: total label, ": ", quantity label, " = ", qty,
                                        // ", ", amount label, " = ", amount. The numbers come from
                                        // Double.toString, which gives US-style text such as 5.0,
                                        // and are converted to the current locale's number format
                                        // first.
                                        tvTotal.text = total + ": " + quantity + " = " + qty + ", " + context.getString(
                                                R.string.amount
                                        ) + " = " + amount
                                        llQuestionAnswerForm.addView(tvTotal)
                                    }
                                    // Inline photos are drawn inside the block in one-field view
                                    // or outside approve-report mode. The same URLs are also
                                    // collected into listImage further down for the grid.
                                    if ((isViewOneField || !isApproveDailyReport) && (iResponse.images?.size
                                                    ?: 0) > 0
                                    )
                                        AuditHelper.showPhotosQuestion(
                                                context,
                                                llQuestionAnswerForm,
                                                iResponse.images, iResponse.imageList
                                        )

                                    // The block is attached only when something worth showing was
                                    // found. A question that passed the first check only because
                                    // of data2 entries whose text was all blank is dropped here.
                                    if (isShowAnswer
                                            || AuditHelper.hasAddNote(iResponse, !isViewOneField)
                                            || isShowQuestionNameWithImages(iResponse.images, isApproveDailyReport)) {
                                        AuditHelper.addScoringComment(itemView.context, llQuestionAnswerForm, iResponse.noteModel, true)
                                        AuditHelper.addPhotoRegardless(itemView.context, llQuestionAnswerForm, iResponse.photoRegardless)
                                        llQuestionAnswer.addView(llQuestionAnswerForm)

                                        // Same wrapping rule as rating blocks: approve-report mode
                                        // wraps the block with the response's color, and a null
                                        // result falls back to the plain block.
                                        val llQuestionAnswerResult =
                                                if (isApproveDailyReport)
                                                    AuditHelper.initAuditView(itemView.context, llQuestionAnswer, iResponse.color)
                                                else llQuestionAnswer
                                        // Same three-block placement as for rating responses,
                                        // counted against first_3 as it stands at this moment.
                                        itemView.let {
                                            if (it.findViewById<LinearLayout>(R.id.ll_question_answer_first_3).childCount < 3)
                                                itemView.findViewById<LinearLayout>(R.id.ll_question_answer_first_3)
                                                        .addView(llQuestionAnswerResult
                                                                ?: llQuestionAnswer)
                                            else {
                                                itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest)
                                                        .addView(llQuestionAnswerResult
                                                                ?: llQuestionAnswer)
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // A failing response is only printed. The loop continues with its
                            // photo collection and the next response.
                            e.printStackTrace()
                        }


                        // Runs for each response whether or not a block was drawn. Non-null,
                        // non-blank image entries are added to listImage in order, then
                        // merchandise photos from data2, then add-note photos, then
                        // photoRegardless.
                        iResponse.images?.let { image ->
                            if (image.isNotEmpty() && image.size > 0) {
                                for (index in image.indices) {
                                    if (image[index] != null && image[index].toString().trim().isNotEmpty()
                                    ) {
                                        listImage.add(image[index].orEmpty())
                                    }
                                }
                            }
                        }

                        // listImage grows across all responses and after the entry-level photos
                        // from bindData, so the grid shows entry photos first and then each
                        // response's photos in response order.
                        TimelineUtils.addMerchandisePhotos(listImage, iResponse.data2)
                        listImage.addAll(AuditHelper.getAddNotePhotos(iResponse.noteModel))
                        iResponse.photoRegardless?.let { listImage.addAll(it) }

                        // The comment line goes straight into first_3, outside the three-block
                        // rule, and it raises first_3's child count. Example: two blocks plus one
                        // comment already make three children, so the next block goes to the_rest.
                        if (!iResponse.commentContent.isNullOrEmpty()) {
                            val ll = itemView.findViewById<LinearLayout>(R.id.ll_question_answer_first_3)
                            val tvComment =
                                    TextView(context)
                            tvComment.setPadding(0, 5, 5, 5)
                            tvComment.text =
                                    itemView.context.resources.getString(R.string.comment) + ": " + iResponse.commentContent
                            ll.addView(tvComment)
                        }
                    }

                    // A pending show-detail request is handled here, after both containers are
                    // rebuilt, so showDetail sees the real number of hidden blocks. The flag is
                    // cleared first so each request toggles only once.
                    if (model.isShowDetail) {
                        model.setShowDetail(false)
                        showDetail(model)
                    }
                }
            } else {
                // An empty or null response list leaves both containers empty, so bindData later
                // hides view-more unless isLoadMore is set.
                itemView.findViewById<LinearLayout>(R.id.ll_question_answer_first_3).removeAllViews()
                itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest).removeAllViews()
            }
        }
    }

    /**
     * Fills the whole row for one entry and runs in full on each bind, because row views are
     * reused between items. Order matters: listImage is filled by the entry photos and by
     * drawQuestions before the photo grid is set up, and the answer containers are rebuilt before
     * the view-more state reads the_rest's child count. The call writes into dataModel (name,
     * address, answer text, totals).
     */
    fun bindData(dataModel: DataModel, isViewOneField: Boolean) {

        // The literal text "null" is treated like a missing value. name and address are set to
        // empty text, so the title never shows the word.
        if (dataModel.name == null || dataModel.name == "null")
            dataModel.name = ""

        if (dataModel.address == null || dataModel.address == "null")
            dataModel.address = ""

        // Badge background by profile_status: "1" gives approve; "2", "14" and "0" give reject;
        // "11", "12" and "-1" give pending; any other value gives default. The label is
        // profile_status_name, and a null status hides the badge.
        dataModel.profile_status?.let {
            itemView.findViewById<TextView>(R.id.tvState).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvState).text = dataModel.profile_status_name
            itemView.findViewById<TextView>(R.id.tvState).setBackgroundResource(
                    when (it) {
                        "1" -> R.drawable.bg_warehouse_approve
                        "2", "14", "0" -> R.drawable.bg_warehouse_reject
                        "11", "12", "-1" -> R.drawable.bg_warehouse_pending
                        else -> R.drawable.bg_warehouse_default
                    }
            )
        } ?: kotlin.run {
            itemView.findViewById<TextView>(R.id.tvState).visibility = View.GONE
        }

        // Photo URLs for the grid; drawQuestions or the section path appends more to this list.
        val listImage = arrayListOf<String>()
        // Entry-level photos are added before any response photo, avatar images first, so they
        // lead the grid. A checkin entry always contributes them. A task contributes them only
        // when location_notfound_type is "0", storelocationid and record_detail_id are both set
        // and not "0", and hasMultiRecordId() is false.
        if ((dataModel.type == "task" && dataModel.location_notfound_type != null && dataModel.location_notfound_type == "0" && dataModel.storelocationid != null && dataModel.storelocationid != "0" && dataModel.record_detail_id != null && dataModel.record_detail_id != "0" && hasMultiRecordId() == false) || dataModel.type == "checkin") {
            dataModel.avatar_images?.let { images ->
                if (images.isNotEmpty() && images.size > 0) {
                    for (index in 0 until images.size) {
                        // Null, empty and whitespace-only URLs are skipped; the trim check catches
                        // blank text that isNullOrEmpty lets through.
                        if (!images[index].isNullOrEmpty() && images[index] != null && images[index].toString().trim()
                                        .isNotEmpty()
                        )
                            listImage.add(dataModel.avatar_images?.get(index).orEmpty())
                    }
                }
            }
            dataModel.images?.let { images ->
                if (images.isNotEmpty() && images.size > 0) {
                    for (index in 0 until images.size) {
                        if (!images[index].isNullOrEmpty() && images[index] != null && images[index].toString().trim()
                                        .isNotEmpty()
                        )
                            listImage.add(dataModel.images?.get(index).orEmpty())
                    }
                }
            }
        }

        // The elvis binds tighter than &&, so this reads: verificationtype equals "562", with null
        // counting as false, and the row is not in one-field view.
        val isApproveDailyReport = dataModel.verificationtype?.equals("562") ?: false && !isViewOneField

        // Approve-report entries that have sections are drawn by the base holder's section
        // methods, which also feed listImage. Without sections, even an approve-report entry is
        // drawn from responses by drawQuestions with the flag set.
        if (isApproveDailyReport && dataModel.sections != null) {
            removeQuestionView(itemView)
            drawSections(dataModel.sections, context, itemView)
            addImageToShowOnTop(dataModel.sections, listImage)
        } else {
            drawQuestions(dataModel, isApproveDailyReport, null, isViewOneField, listImage)
        }

        //setup for images in checkin and also a part of responses
        if (listImage.size > 0) {
            val imageViewPagerAdapter =
                    ImageViewPagerAdapter(context, listImage).apply {
                        isCenterCrop = true
                        setComment(KotlinHelper.getPhotoComment(dataModel.responses))
                    }
            // The flexbox grid gets all collected URLs, the single-photo view for the one-image
            // case, and the photo comment and image models taken from the responses.
            TimelineUtils.initFlexboxPhotos(
                    itemView.findViewById(R.id.rc_photo_flexbox),
                    listImage, itemView.findViewById(R.id.iv_single_photo),
                    KotlinHelper.getPhotoComment(dataModel.responses),
                    TimelineUtils.getImageModels(dataModel.responses)
            )
        }

        // Hiding the photo area when no URL was collected keeps a recycled row from showing the
        // previous item's photos.
        itemView.findViewById<ConstraintLayout>(R.id.flexbox_photo).isVisible = listImage.isNotEmpty()

        // The avatar and its profile tap are set only in the team tab. Profile navigation goes
        // through the delegate rather than gotoUser.
        if (isTeamTab) {
            itemView.findViewById<CircleAvatarName>(R.id.iv_avatar).loadPhoto(dataModel.user_avatar, dataModel.userAvatarName)

            val flAvatar = itemView.findViewById<FrameLayout>(R.id.fl_avatar)
            flAvatar.setOnclickSingle {
                delegate?.gotoProfile(dataModel, itemView.context)
            }
        }

        // Expanded items always show the_rest and hide view-more. When collapsed, view-more shows
        // if the_rest holds any block, or if isLoadMore says more data can be fetched, even with
        // an empty the_rest.
        if (dataModel.isViewedMore) {
            itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.iv_view_more).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest).visibility = View.GONE
            if (itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest).childCount > 0 || dataModel.isLoadMore) {
                itemView.findViewById<TextView>(R.id.iv_view_more).visibility = View.VISIBLE
            } else
                itemView.findViewById<TextView>(R.id.iv_view_more).visibility = View.GONE
        }

        //show detail with responses in click item view
        itemView.setOnClickListener {
            // Ignores the tap while SurveyQuestionSingleton reports isMultiClicked, the same guard
            // most action listeners below use.
            if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener
            // An entry that still has data to load asks the delegate to load it and stops there.
            // Only a fully loaded entry toggles expansion through showDetail.
            if (dataModel.hasToLoadMore()) {
                delegate?.onLoadMore(dataModel)
                return@setOnClickListener
            }
            showDetail(dataModel)
        }

        //display timeline title
        itemView.findViewById<TextView>(R.id.tv_user_store_address).apply {
            // LinkMovementMethod makes clickable spans in the title react to taps, which the
            // report-to and ticket-filter callbacks below depend on.
            movementMethod = LinkMovementMethod.getInstance()
            this.text = context?.let {
                // The title is sized from tv_date_time's text size. Its two callbacks forward
                // report-to taps and ticket-filter taps, with the filter type, model and keyword,
                // to the delegate.
                KotlinHelper.getTimelineTitle(dataModel, isTeamTab, it, itemView.findViewById<TextView>(R.id.tv_date_time).textSize, {
                    delegate?.onReportToClick(dataModel)
                }, { ticketFilterType, model, kw ->
                    delegate?.onTicketFilter(ticketFilterType, model, kw)
                })
            }
            Timber.d("TEXT:" + text)
        }

        //display date time in checkin
        itemView.findViewById<TextView>(R.id.tv_date_time).text = TimelineUtils.getTimelineDateTimeText(dataModel, itemView.context)

        // The count, audio, past-date, reward and signature badges are set on each bind, so each
        // one is shown or hidden again for the current item.
        noOfTask(itemView.findViewById<TextView>(R.id.tv_no_of_task), dataModel, itemView.context)

        enableAudioDuration(itemView.findViewById<LinearLayout>(R.id.ll_audio), itemView.findViewById(R.id.tv_audio_duration), dataModel)
        enablePastDate(itemView.findViewById(R.id.tv_past_date), dataModel.isPastDate)
        enableRewardPaid(itemView.findViewById(R.id.tvRewardPaid), dataModel.hasReward)
        // Ticket-type entries put the signature badge in tv_signature_ticket, other entries in
        // tv_signature_tag, with the same "1" rule.
        enableSignatureTag(if (KotlinHelper.isTicketType(dataModel.verificationtype))
            itemView.findViewById(R.id.tv_signature_ticket) else itemView.findViewById(R.id.tv_signature_tag), dataModel.hasSignature)

        //display photo comment
        KotlinHelper.photoComment(itemView.findViewById(R.id.tv_photo_report_comment), dataModel.responses)

        //visible the translation UI if YES
        TimelineUtils.initTranslation(itemView.findViewById(R.id.tv_see_translation), dataModel) {
            delegate?.onTranslation(dataModel)
        }

        // The scoring header is skipped in one-field view and left as the layout has it.
        if (!isViewOneField)
            AuditHelper.scoringHeader(itemView.findViewById(R.id.ll_scoring_header), itemView.findViewById(R.id.tv_total_score), itemView.findViewById(R.id.fl_report), dataModel.totalScore, dataModel, context)

        //display action status
        KotlinHelper.actionStatus(itemView.findViewById(R.id.fl_action_status), itemView.findViewById(R.id.tv_action_status), dataModel.actionStatus)
        // Changing the action status needs a timeline_id. The fragment manager comes from the
        // context only when it is an AppCompatActivity, and null is passed otherwise.
        dataModel.timeline_id?.let {
            KotlinHelper.changeActionStatus((context as? AppCompatActivity)?.supportFragmentManager, it, dataModel.actionStatusList, itemView, dataModel.signatureURL)
        }

        //approve/reject buttons
        KotlinHelper.approveRejectButtons(dataModel.buttonStatusList, itemView.findViewById(R.id.rc_approve_reject), itemView.findViewById(R.id.fl_approve_reject)) {
            delegate?.onUpdateStatus(it, dataModel)
        }

        //comments list
        val rcComment = RVAdapterComment(context, dataModel.isTranslate, dataModel.isViewAllComments, ViewAllCommentListener(dataModel))
        // A new comment adapter is created on each bind. It gets the holder's current
        // adapterPosition, the shared comment listener and the fixed tag "fragment_me", and a
        // listener that reacts to view-all for this entry.
        rcComment.setPosition(adapterPosition)
        rcComment.setListener(cmListening)
        rcComment.setFragment("fragment_me")
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        itemView.findViewById<RecyclerView>(R.id.rv_comment).layoutManager = layoutManager
        itemView.findViewById<RecyclerView>(R.id.rv_comment).adapter = rcComment

        // Comments are shown only when question_soa exists. Otherwise the list and its separator
        // are hidden and the new adapter gets no data.
        if (dataModel.question_soa != null) {
            itemView.findViewById<RecyclerView>(R.id.rv_comment).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_separator).visibility = View.VISIBLE

            val commentList = dataModel.question_soa?.commentList
            rcComment.setData(commentList, dataModel.timeline_id)

        } else {
            itemView.findViewById<RecyclerView>(R.id.rv_comment).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_separator).visibility = View.GONE
        }

        // All action icons below are set only outside the team tab.
        if (!isTeamTab) {
            // Opens the customer info screen with an empty Bundle, the entry's storelocationid,
            // customer_info_businessid and record_id; the three leading nulls are passed as they
            // are.
            itemView.findViewById<ImageView>(R.id.iv_customer_info)
                    .setOnClickListener {
                        if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener
                        val bundle = Bundle()
                        (context as? MainActivity)?.createCustomerInfoFragment(
                                null, null, null,
                                dataModel.storelocationid, dataModel.customer_info_businessid, bundle, dataModel.record_id
                        )
                    }

            // Check-in style rules apply to checkin entries and to tasks with use_after_checkin
            // "1" whose storelocationid and record_detail_id are set and not "0". Inside, the
            // branches are tried in order: location closed, location not found, already checked
            // out, still checked in. Each branch sets these icons' visibility itself because a
            // recycled row keeps what the previous item set.
            if ((dataModel.type == "task" && dataModel.use_after_checkin != null && dataModel.use_after_checkin == "1" && dataModel.storelocationid != null && dataModel.storelocationid != "0" && dataModel.record_detail_id != null && dataModel.record_detail_id != "0") || dataModel.type.equals(
                            "checkin"
                    )
            ) {
                //location closed
                if (dataModel.location_closed != null && dataModel.location_closed != "0") {
                    // Location closed: check-out is never offered. The pencil shows only when
                    // isEditLocationInfo allows it and enable_gps is "1", and the check-out-task
                    // icon marks the entry.
                    itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                    //show edit pencil icon for current task
                    if (isEditLocationInfo(dataModel)) {
                        // The enable_gps preference defaults to "1", so a missing value counts as
                        // enabled here and in the other gps checks.
                        if (AppHelper.sp.getString("enable_gps", "1") == "1")
                            itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.VISIBLE //Only show when enable gps is YES
                        else
                            itemView.findViewById<ImageView>(R.id.iv_edit_icon).setVisibility(View.GONE)
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_edit_icon).setVisibility(View.GONE)
                    }
                    //show check-in icon
                    Glide.with(itemView.context).load(R.drawable.ic_check_out_task)
                            .fitCenter()
                            .into(itemView.findViewById(R.id.iv_checkin_icon))
                    //show click-edit task icon
                    if (dataModel.verificationtype == "551") {
                        //show customer info button
                        if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0" && dataModel.customer_info_businessid != "") {
                            // The customer info button needs customer_info_businessid to be
                            // non-null, not "0" and not empty, and also needs
                            // isShowButtonCustomerInfo to allow it. With verificationtype "551"
                            // the edit-task icon is always hidden.
                            if (isShowButtonCustomerInfo(dataModel))
                                itemView.findViewById<ImageView>(R.id.iv_customer_info)
                                        .visibility = View.VISIBLE
                            else
                                itemView.findViewById<ImageView>(R.id.iv_customer_info)
                                        .visibility = View.GONE
                        } else
                            itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                    View.GONE
                        //hide edit task button
                        itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                View.GONE
                        //show delete task button
                        if (isShowButtonDelete(dataModel))
                            itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                    .visibility = View.VISIBLE
                        else
                            itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility =
                                    View.GONE
                    } else {
                        //hide customer info button
                        itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                View.GONE
                        //show edit task button
                        if (isEditTask(dataModel))
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                    View.VISIBLE
                        else
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                    View.GONE
                        //show delete task button
                        if (isShowButtonDelete(dataModel))
                            itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                    .visibility = View.VISIBLE
                        else
                            itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility =
                                    View.GONE
                    }
                } else if (dataModel.location_notfound_type != null && dataModel.location_notfound_type != "0") { //location not found
                    // Location not found: check-out and pencil are hidden, the check-in icon is
                    // shown, and only a task can show edit-task or delete.
                    itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                    //show check-in icon
                    Glide.with(itemView.context).load(R.drawable.ic_check_in_task)
                            .fitCenter()
                            .into(itemView.findViewById(R.id.iv_checkin_icon))
                    // A task with verificationtype "551" may show delete but never edit-task. Any
                    // other task shows each icon as its helper decides. A checkin entry hides
                    // both.
                    if (dataModel.type.equals("task")) {
                        //show click-edit task icon
                        if (dataModel.verificationtype == "551") {
                            //hide edit task button
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                    View.GONE
                            //show delete task button
                            if (isShowButtonDelete(dataModel)) {
                                itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                        .visibility = View.VISIBLE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility =
                                        View.GONE
                        } else {
                            //show edit task button
                            if (isEditTask(dataModel)) {
                                itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                        View.VISIBLE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                        View.GONE
                            //show delete task button
                            if (isShowButtonDelete(dataModel)) {
                                itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                        .visibility = View.VISIBLE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility =
                                        View.GONE
                        }
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                .visibility = View.GONE
                    }
                    itemView.findViewById<ImageView>(R.id.iv_edit_icon)
                            .setVisibility(View.GONE)
                    //hide customer info button
                    itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                            View.GONE
                } else if (dataModel.checkout_time != null && dataModel.checkout_time!!.isNotEmpty() && dataModel.checkout_time != "0") { //user already checked-out
                    // Already checked out: checkout_time is non-null, non-empty and not "0".
                    // Check-out is hidden in both sub-branches.
                    if (hasMultiRecordId()) { //multi record detail id
                        itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.GONE
                        //show delete button
                        if (isShowButtonDelete(dataModel))
                            itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                    .visibility = View.VISIBLE
                        else
                            itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility =
                                    View.GONE
                        //show click-edit task icon
                        if (dataModel.verificationtype == "551") {
                            //show customer info button
                            if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0" && dataModel.customer_info_businessid != "") {
                                if (isShowButtonCustomerInfo(dataModel))
                                    itemView.findViewById<ImageView>(
                                            R.id.iv_customer_info
                                    ).visibility = View.VISIBLE
                                else
                                    itemView.findViewById<ImageView>(
                                            R.id.iv_customer_info
                                    ).visibility = View.GONE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                        View.GONE
                            //hide edit task button
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                    View.GONE
                        } else {
                            //hide customer info button
                            itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                    View.GONE
                            //show edit task button
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                    View.VISIBLE
                        }
                        //show flag check-in icon
                        Glide.with(itemView.context).load(R.drawable.flag_check_in)
                                .fitCenter()
                                .into(itemView.findViewById(R.id.iv_checkin_icon))
                    } else { //user already checked-out with 1 checkin (multi checkin disabled)
                        // Single check-in: the customer info button follows the same business-id
                        // rule, and the flag icon differs for use-after-checkin tasks and other
                        // entries.
                        itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                        //show customer info button
                        if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0" && dataModel.customer_info_businessid != "") {
                            if (isShowButtonCustomerInfo(dataModel))
                                itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                        View.VISIBLE
                            else
                                itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                        View.GONE
                        } else
                            itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                    View.GONE
                        //icon for use after checkin task
                        if (dataModel.type.equals("task") && dataModel.use_after_checkin != null && dataModel.use_after_checkin == "1")
                            // Use-after-checkin tasks get the task flag; anything else in this
                            // branch gets the green flag.
                            Glide.with(itemView.context)
                                    .load(R.drawable.flag_check_in_task)
                                    .fitCenter()
                                    .into(itemView.findViewById(R.id.iv_checkin_icon))
                        else //icon for normal task
                            Glide.with(itemView.context).load(R.drawable.flag_check_in_green)
                                    .fitCenter()
                                    .into(itemView.findViewById(R.id.iv_checkin_icon))
                        //show edit pencil icon for current task
                        if (isEditLocationInfo(dataModel)) {
                            if (AppHelper.sp.getString("enable_gps", "1") == "1")
                                itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.VISIBLE
                            else itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.GONE
                        } else {
                            itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.GONE
                        }
                        //show click-edit task icon
                        if (dataModel.verificationtype == "551") { //hide edit task button
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility = View.GONE
                            //show delete task button
                            if (isShowButtonDelete(dataModel)) {
                                itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                        .visibility = View.VISIBLE
                            } else itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility = View.GONE
                        } else {
                            //show edit task button
                            if (isEditTask(dataModel)) {
                                itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility = View.VISIBLE
                            } else itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility = View.GONE
                            //show delete task button (only for use after check-in task)
                            if (isShowButtonDelete(dataModel)) {
                                // Here delete shows only when isShowButtonDelete allows it and the
                                // entry is a use_after_checkin "1" task.
                                if (dataModel.use_after_checkin != null && dataModel.use_after_checkin == "1")
                                    itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                            .visibility = View.VISIBLE
                                else
                                    itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                            .visibility = View.GONE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility =
                                        View.GONE
                        }
                    }
                } else { //not case user already checked-out
                    // Not checked out yet. The single check-in path offers check-out only on the
                    // day the entry was created.
                    if (hasMultiRecordId()) {
                        itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.GONE
                        //show delete button
                        if (isShowButtonDelete(dataModel))
                            itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                    .visibility = View.VISIBLE
                        else
                            itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility =
                                    View.GONE
                        //show click-edit task icon
                        if (dataModel.verificationtype == "551") {
                            //show customer info button
                            if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0" && dataModel.customer_info_businessid != "") {
                                if (isShowButtonCustomerInfo(dataModel))
                                    itemView.findViewById<ImageView>(
                                            R.id.iv_customer_info
                                    ).visibility = View.VISIBLE
                                else
                                    itemView.findViewById<ImageView>(
                                            R.id.iv_customer_info
                                    ).visibility = View.GONE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                        View.GONE
                            //hide edit task button
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                    View.GONE
                        } else {
                            //hide customer info button
                            itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                    View.GONE
                            //show edit task button
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                    View.VISIBLE
                        }
                        //show flag check-in icon
                        Glide.with(itemView.context).load(R.drawable.flag_check_in)
                                .fitCenter()
                                .into(itemView.findViewById(R.id.iv_checkin_icon))
                    } else {
                        try {
                            // created_date is parsed and formatted again, so only its day is
                            // compared with today. SimpleDateFormat.parse stops after the pattern,
                            // so any trailing time is ignored. A null or unparsable created_date
                            // throws, and the catch hides the check-out icon and clears its click
                            // listener.
                            val date = createdDateFormat.parse(
                                    dataModel.created_date!!
                            )
                            val formattedDate = createdDateFormat.format(date)
                            val todayDate =
                                    AppUtils.getDateTimeStamp(createdDateFormat)
                            //only display Check-out option in task if create date is current day
                            if (formattedDate == todayDate) {
                                // A same-day entry shows check-out only when enable_gps is "1"; an
                                // entry from another day never shows it.
                                if (AppHelper.sp.getString("enable_gps", "1") == "1")
                                    itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility =
                                            View.VISIBLE
                                else
                                    itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility =
                                            View.GONE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility =
                                        View.GONE
                            // The listener is attached whatever visibility was chosen; a hidden
                            // icon receives no taps.
                            itemView.findViewById<ImageView>(R.id.iv_check_out_icon).setOnClickListener {
                                if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener
                                //show check out task
                                delegate?.checkOut(dataModel)
                            }
                        } catch (e: Exception) {
                            itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                            itemView.findViewById<ImageView>(R.id.iv_check_out_icon).setOnClickListener(null)
                        }
                        //only show edit pencil icon for current task and enable gps is YES
                        if (isEditLocationInfo(dataModel)) {
                            if (AppHelper.sp.getString("enable_gps", "1") == "1")
                                itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility =
                                        View.VISIBLE
                            else itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility =
                                    View.GONE
                        } else {
                            itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility =
                                    View.GONE
                        }

                        //show check-in icon
                        Glide.with(itemView.context).load(R.drawable.ic_check_in)
                                .fitCenter()
                                .into(itemView.findViewById(R.id.iv_checkin_icon))

                        //Show view customer info button, if it is existing
                        if (dataModel.customer_info_businessid != null && dataModel.customer_info_businessid != "0" && dataModel.customer_info_businessid != "") {
                            if (isShowButtonCustomerInfo(dataModel))
                                itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                        View.VISIBLE
                            else
                                itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                        View.GONE
                        } else
                            itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility =
                                    View.GONE

                        //show click-edit task icon
                        if (dataModel.verificationtype == "551") {
                            //hide edit task button
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                    View.GONE
                            //show delete task button
                            if (isShowButtonDelete(dataModel)) {
                                itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                        .visibility = View.VISIBLE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility =
                                        View.GONE
                        } else {
                            //show edit task button
                            if (isEditTask(dataModel)) {
                                // For checkin entries the edit-task icon also needs enable_gps
                                // "1". A task shows it whenever isEditTask allows, whatever the
                                // gps setting.
                                if (AppHelper.sp.getString("enable_gps", "1") == "1" || dataModel.type != "checkin")
                                    itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                            View.VISIBLE
                                else itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                        View.GONE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility =
                                        View.GONE
                            //show delete button
                            if (isShowButtonDelete(dataModel)) {
                                // In this branch a delete allowed by isShowButtonDelete appears
                                // only for tasks; checkin entries hide it.
                                if (dataModel.type == "task")
                                    itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                            .visibility = View.VISIBLE
                                else
                                    itemView.findViewById<ImageView>(R.id.iv_delete_task)
                                            .visibility = View.GONE
                            } else
                                itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility =
                                        View.GONE
                        }
                    }
                }

                // Editing the location needs the network. Offline, MainActivity shows the
                // network_not_found message and nothing else happens.
                itemView.findViewById<ImageView>(R.id.iv_edit_icon).setOnClickListener {
                    if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener
                    if (!AppHelper.isOnline()) {
                        (context as? MainActivity)?.showDialogMessage(context.resources.getString(R.string.network_not_found))
                        return@setOnClickListener
                    }
                    // The from-check-in preference is written before the record screen is opened
                    // for this record_detail_id.
                    PreferenceHelper.getInstance(context).seFromCheckInMe(true)
                    (context as? MainActivity)?.createCreateRecordFragment(true, dataModel.record_detail_id)
                }

                itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).setOnClickListener {
                    if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener
                    //show edit task
                    delegate?.editTask(dataModel)
                }
            } else { //show check-in icon
                // Entries that do not meet the check-in condition show the plain flag icon. An
                // exception anywhere in this block ends it silently and leaves the rest of the
                // icons unchanged.
                try {
                    Glide.with(itemView.context).load(R.drawable.flag_check_in)
                            .fitCenter()
                            .into(itemView.findViewById(R.id.iv_checkin_icon))
                    //show delete button
                    if (isShowButtonDelete(dataModel)) {
                        itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_delete_task).visibility = View.GONE
                    }
                    //show click-edit task icon
                    if (dataModel.verificationtype != null && dataModel.verificationtype == "551") {
                        //show customer info button
                        if (isShowButtonCustomerInfo(dataModel))
                            itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility = View.VISIBLE
                        else
                            itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility = View.GONE
                        //hide edit task button
                        itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility = View.GONE
                    } else {
                        //hide customer info button
                        itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility = View.GONE
                        //show edit task button
                        if (isEditTask(dataModel))
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility = View.VISIBLE
                        else
                            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).visibility = View.GONE
                    }
                    //show edit pencil icon for current task
                    if (dataModel.storelocationid == null || dataModel.storelocationid == "0" || dataModel.storelocationid!!.trim().isEmpty()
                            || dataModel.record_detail_id == null || dataModel.record_detail_id == "0" || dataModel.record_detail_id == "null"
                    ) {
                        // Reached when storelocationid is null, "0" or blank, or when
                        // record_detail_id is null, "0" or the text "null": pencil and check-out
                        // are both hidden. Otherwise displayCheckOutButton decides.
                        itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                    } else if (hasMultiRecordId()) {
                        itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_customer_info).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.GONE
                    } else {
                        // handle edit location and check-out button display
                        displayCheckOutButton(dataModel)
                    }
                    // Same check-out hand-off as in the check-in path: the delegate receives the
                    // entry, and the isMultiClicked guard applies.
                    itemView.findViewById<ImageView>(R.id.iv_check_out_icon).setOnClickListener {
                        if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener
                        //show check out task
                        delegate?.checkOut(dataModel)
                    }
                } catch (e: Exception) {
                }
            }

            // Assigned for both branches of the check-in condition; setOnClickListener replaces
            // the listener set in the first branch with an equal one.
            itemView.findViewById<ImageView>(R.id.iv_edit_task_icon).setOnClickListener {
                if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener
                //show edit task
                delegate?.editTask(dataModel)
            }

            // Asks for confirmation first, using the deletes_title and are-you-sure strings with
            // the yes label. Only the positive action calls onDeleteConfirmed, and the negative
            // action does nothing.
            itemView.findViewById<ImageView>(R.id.iv_delete_task).setOnClickListener {
                if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener
                KotlinHelper.showDialogMessage(itemView.context.resources.getString(R.string.deletes_title),
                        itemView.context.resources.getString(R.string.are_you_sure_you_wish_to_delete_this_timeline),
                        itemView.context.resources.getString(R.string.yes), true, itemView.context,
                        {
                            onDeleteConfirmed(dataModel)
                        }, {})
            }

            // handle summary
            itemView.findViewById<ImageView>(R.id.iv_summary)?.apply {
                // The safe calls let layouts without iv_summary skip both its visibility and its
                // click.
                isVisible = isShowSummaryIcon(dataModel)
            }

            itemView.findViewById<ImageView>(R.id.iv_summary)?.setOnClickListener {
                delegate?.summaryCheck(dataModel)
            }

            //show signature icon
            TimelineUtils.showSignatureIcon(itemView.findViewById<ImageView>(R.id.iv_signature), dataModel)
            itemView.findViewById<LinearLayout>(R.id.ll_signature_view)?.apply {
                isVisible = dataModel.isShowSignature
            }
            // The signature list is filled only when it is shown, from timeline_id, user_id and
            // signatureList.
            if (dataModel.isShowSignature) {
                TimelineUtils.initSignatures(dataModel.timeline_id, dataModel.user_id, dataModel.signatureList, itemView.findViewById<RecyclerView>(R.id.rc_signatures),
                        itemView.findViewById<TextView>(R.id.tv_submit_signatures)
                )
            }
            itemView.findViewById<ImageView>(R.id.iv_signature).setOnSingleClickListener {
                delegate?.onSignatureClick(dataModel)
            }
        }
        // Runs after every other view of the row is set, so the one-field adjustment works on the
        // final state.
        if (isViewOneField)
            AuditHelper.showQuestionOnly(itemView)
    }

    /**
     * Positive action of the delete confirmation: the delegate deletes the task.
     */
    private fun onDeleteConfirmed(dataModel: DataModel) {
        delegate?.deleteTask(dataModel)
    }

    /**
     * Used for entries outside the check-in rules that have a store location and record detail. It
     * sets the pencil, check-out and check-in icons from the edit permission, enable_gps,
     * checkout_time and created_date.
     */
    private fun displayCheckOutButton(model: DataModel) {
        if (isEditLocationInfo(model) && AppHelper.sp.getString("enable_gps", "1") == "1") {
            itemView.findViewById<ImageView>(
                    R.id.iv_edit_icon
            ).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(
                    R.id.iv_edit_icon
            ).setOnClickListener {
                if (SurveyQuestionSingleton.getInstance().isMultiClicked) return@setOnClickListener
                PreferenceHelper.getInstance(context).seFromCheckInMe(true)
                (context as? MainActivity)?.createCreateRecordFragment(true, model.record_detail_id)
            }
        } else itemView.findViewById<ImageView>(R.id.iv_edit_icon).visibility = View.GONE

        // Any non-null checkout_time other than "0" counts as checked out, empty text included.
        // Check-out is then hidden and the task flag icon is shown.
        if (model.checkout_time != null && model.checkout_time != "0") {
            itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
            Glide.with(context).load(R.drawable.flag_check_in_task)
                    .fitCenter()
                    .into(itemView.findViewById(R.id.iv_checkin_icon))
        } else {
            // Check-out is offered only when enable_gps is "1" and created_date falls on today's
            // date in yyyy-MM-dd. A null or unparsable created_date hides it through the catch.
            if (AppHelper.sp.getString("enable_gps", "1") == "1") {
                try {
                    val date = createdDateFormat.parse(
                            model.created_date!!
                    )
                    val formattedDate = createdDateFormat.format(date)
                    val todayDate =
                            AppUtils.getDateTimeStamp(createdDateFormat)
                    if (formattedDate == todayDate) {
                        itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                    }
                } catch (e: Exception) {
                    itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
                }
            } else {
                itemView.findViewById<ImageView>(R.id.iv_check_out_icon).visibility = View.GONE
            }
            Glide.with(context).load(R.drawable.ic_check_in)
                    .fitCenter()
                    .into(itemView.findViewById(R.id.iv_checkin_icon))
        }
    }

    /**
     * Totals are shown only when mobileOtherSetting exists and its show_timeline_total is exactly
     * "1"; a missing setting means no totals.
     */
    private fun isShowTotal(): Boolean {
        return if (DataSingletonHelper.getInstance().mobileOtherSetting != null) "1" == DataSingletonHelper.getInstance().mobileOtherSetting.show_timeline_total else false
    }

    private fun hasMultiRecordId(): Boolean {
        return false
    }

    /**
     * Toggles expansion, stored in dataModel.isViewedMore, but only when the_rest holds blocks.
     * Example: collapsed with two hidden blocks, a tap sets the flag, shows the_rest and hides
     * view-more, and a second tap reverses this. With no blocks both views are hidden and the flag
     * is left unchanged. Called by the row tap and by drawQuestions for a pending isShowDetail.
     */
    fun showDetail(dataModel: DataModel) {
        if (itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest).childCount > 0) {
            dataModel.isViewedMore = !dataModel.isViewedMore
            if (dataModel.isViewedMore) {
                itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.iv_view_more).setVisibility(View.GONE)
            } else {
                itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest).visibility =
                        View.GONE
                itemView.findViewById<TextView>(R.id.iv_view_more).setVisibility(View.VISIBLE)
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_question_answer_the_rest).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.iv_view_more).setVisibility(View.GONE)
        }
    }
}
