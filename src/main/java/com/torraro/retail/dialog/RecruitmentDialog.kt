/*
 * Shows a task's recruitment details: title, quota, the user's completed count, the
 * admin-cancelled count, incentive amounts and an HTML or plain description. Each labelled line is
 * hidden when its value is null or blank. The completed count is underlined and clickable only
 * when it parses to 1 or more, and a click closes the dialog and then calls showTimelineByTask.
 * The dialog can only be closed by the close button or by that click.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterTaskList
import com.torraro.retail.models.TaskModel
import com.torraro.retail.view.TextViewHTML

import org.jetbrains.anko.append
import org.sufficientlysecure.htmltextview.HtmlTextView

class RecruitmentDialog(
    private val taskModel: TaskModel = TaskModel(),
    private val showTimelineByTask: () -> Unit = {}
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates has lost its task, so it closes.
        if (savedInstanceState != null) dismiss()
        // Set before the dialog window is created so the theme applies.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null completed value counts as 0. For example, "3" parses to 3 and turns on the
        // underline and click, while null or "0" leaves both off.
        val yourRecruit =
            taskModel.targetSetting?.completed?.let { f -> Integer.parseInt(f) } ?: 0
        val isShowRecruitCompleted = yourRecruit >=1
        requireView().findViewById<TextView>(R.id.tv_title)?.apply {
            text = RVAdapterTaskList.getSurveyTitle(
                taskModel.title,
                taskModel.surveyEnglishName
            )
        }

        val tv_requirement = requireView().findViewById<TextView>(R.id.tv_requirement)
        tv_requirement?.apply {
            // The text is built even when quota is null, giving "…: null", but the visibility rule
            // below hides that line.
            text = "${resources.getText(R.string.lbl_requirement)}: ${taskModel.targetSetting?.quota}"
        }

        val tv_your_recruit = requireView().findViewById<TextView>(R.id.tv_your_recruit)
        tv_your_recruit?.apply {
            val spanText = SpannableStringBuilder()
            spanText.append("${resources.getText(R.string.lbl_your_recruit)}: ")
            val spanText2 =taskModel.targetSetting?.completed
            // Only the count gets the underline span, not the label before it.
            if(isShowRecruitCompleted) {
                spanText.append(
                    "${spanText2}", UnderlineSpan()
                )
            }else {
                spanText.append("${spanText2}")
            }

            text = spanText
        }

        val tv_cancelled_by_admin = requireView().findViewById<TextView>(R.id.tv_cancelled_by_admin)
        tv_cancelled_by_admin?.apply {
            text = "${resources.getText(R.string.lbl_cancelled_by_admin)}: ${taskModel.targetSetting?.cancelled}"
        }


        // The chain is true only for a non-null, non-blank string. A quota of "  " gives false and
        // hides the line, and so does null, since `== true` fails on null.
        tv_requirement?.visibility = if (taskModel.targetSetting?.quota?.isNullOrBlank()?.not() == true) View.VISIBLE else View.GONE
        tv_your_recruit?.visibility = if (taskModel.targetSetting?.completed?.isNullOrBlank()?.not() == true) View.VISIBLE else View.GONE
        tv_cancelled_by_admin?.visibility = if (taskModel.targetSetting?.cancelled?.isNullOrBlank()?.not() == true) View.VISIBLE else View.GONE

        val tv_incentive_amount = requireView().findViewById<TextView>(R.id.tv_incentive_amount)
        // This line is hidden only when incentiveDetail is null. The respondent, supervisor and
        // recruiter lines are each hidden separately below.
        tv_incentive_amount?.visibility = if (taskModel.incentiveDetail == null) View.GONE else View.VISIBLE


        val tv_respondent = requireView().findViewById<TextView>(R.id.tv_respondent)
        tv_respondent?.apply {
            text = "${resources.getText(R.string.lbl_respondent)}: ${taskModel.incentiveDetail?.respondent}"
        }
        val tv_supervisor = requireView().findViewById<TextView>(R.id.tv_supervisor)
        tv_supervisor?.apply {
            text = "${resources.getText(R.string.lbl_supervisor)}: ${taskModel.incentiveDetail?.supervisor}"
        }

        val tv_recruiter = requireView().findViewById<TextView>(R.id.tv_recruiter)
        tv_recruiter?.apply {
            text = "${resources.getText(R.string.lbl_recruiter)}: ${taskModel.incentiveDetail?.recruiter}"
        }

        tv_respondent?.visibility = if (taskModel.incentiveDetail?.respondent?.isNullOrBlank()?.not() == true) View.VISIBLE else View.GONE
        tv_supervisor?.visibility = if (taskModel.incentiveDetail?.supervisor?.isNullOrBlank()?.not() == true) View.VISIBLE else View.GONE
        tv_recruiter?.visibility = if (taskModel.incentiveDetail?.recruiter?.isNullOrBlank()?.not() == true) View.VISIBLE else View.GONE

        // The listener is always attached but does nothing below the threshold. The dialog is
        // dismissed before the callback runs.
        tv_your_recruit?.setOnClickListener {
            if(isShowRecruitCompleted) {
                dismiss()
                showTimelineByTask.invoke()
            }
        }


        // A null description leaves the message view as the layout defines it. Otherwise the text
        // is rendered as HTML only when TextViewHTML.isHtml says so.
        taskModel.description?.also { description ->
            if (TextViewHTML.isHtml(description)) {
                view.findViewById<HtmlTextView>(R.id.tv_dialog_msg).setHtml(description)
            } else {
                view.findViewById<HtmlTextView>(R.id.tv_dialog_msg).text = description
            }
        }
        // Dismisses through the Dialog object rather than the fragment's dismiss().
        view.findViewById<TextView>(R.id.btn_close).setOnClickListener {
            dialog?.dismiss()
        }
        // Blocks back presses and outside taps, so the dialog closes only through the close button
        // or the recruit-count click.
        this.isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_recruitment, container, false)
    }


}
