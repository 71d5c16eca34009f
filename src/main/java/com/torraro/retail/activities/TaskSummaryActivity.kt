/*
 * Shows a task's summary table as a column of row labels beside a list of rows, and offers approve
 * and reject buttons that open SignatureActivity. getDataFromBundle fills verticalHeader and
 * horizontalHeader from the SummaryTable extra before the two adapters are built over those lists.
 * The extras also decide whether the approval area shows and which buttons appear, and the status
 * strings are forwarded to the signature screen. When that screen returns RESULT_OK, the button
 * used is hidden and the other is shown.
 */
package com.torraro.retail.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import com.torraro.retail.R
import com.torraro.retail.adapters.summary.TaskSummaryHorizontalAdapter
import com.torraro.retail.adapters.summary.TaskSummaryVerticalHeaderAdapter
import com.torraro.retail.models.tasksummary.SummaryItem
import com.torraro.retail.models.tasksummary.SummaryTable
import kotlinx.android.synthetic.main.activity_task_summary.*

class TaskSummaryActivity : BaseTaskSummaryActivity() {

    private var taskId: String? = null
    private var taskName: String? = null

    private var enableApproval = false

    private var approveStatus: String? = null
    private var rejectStatus: String? = null

    // Filled as a blank item followed by the first cell of each body row; rows with no cells add
    // nothing.
    private val verticalHeader = arrayListOf<SummaryItem>()
    // Starts with one empty row; initHorizontalItem then appends the header row and each body row,
    // so headers [A,B] with two body rows give [], [A,B], row1, row2.
    private val horizontalHeader = arrayListOf<ArrayList<SummaryItem>>(arrayListOf())
    private var taskSummaryAdapter: TaskSummaryHorizontalAdapter? = null
    private var taskSummaryVerticalHeaderAdapter: TaskSummaryVerticalHeaderAdapter? = null

    private var enableSignature = true

    // Records which action was launched last, so onActivityResult knows which button to hide.
    private var isApproved: Boolean = true

    companion object {
        private const val REQUEST_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window: Window = window
        setBlackStatusBarForBelowAPI23(window)

        setContentView(R.layout.activity_task_summary)

        /* Action Bar */
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

        // Reads the extras first so both lists are filled before the adapters are created over
        // them.
        getDataFromBundle()

        initSummaryRecyclerView()
        initSummaryVerticalHeader()

        events()
    }

    private fun initSummaryRecyclerView() {
        // Passes the row list together with the task id.
        taskSummaryAdapter = TaskSummaryHorizontalAdapter(horizontalHeader as ArrayList<Any>, taskId)

        val layout = LinearLayoutManager(this)
        rc_task_summary.layoutManager = layout
        rc_task_summary.adapter = taskSummaryAdapter


    }

    private fun initSummaryVerticalHeader() {
        taskSummaryVerticalHeaderAdapter = TaskSummaryVerticalHeaderAdapter(verticalHeader)

        val layout = LinearLayoutManager(this)
        rc_summary_task_header.layoutManager = layout
        rc_summary_task_header.adapter = taskSummaryVerticalHeaderAdapter
    }

    private fun getDataFromBundle() {

        intent.extras?.let {
            taskId = it.getString("SUMMARY_TASK_ID")

            // Get Summary
            val summary = it.getSerializable("SUMMARY_DATA")
            (summary as? SummaryTable)?.let { it1 ->
                initVerticalHeader(it1)

                initHorizontalItem(it1)
            }

            // Get Task Name
            taskName = it.getString("SUMMARY_TASK_NAME")
            taskName?.let { it1 -> updateTaskName(it1) }

            // The summary_approval flag shows or removes the whole approval area, while the two
            // status extras below control each button inside it.
            enableApproval = it.getBoolean("summary_approval")
            enableApproveRejectAction(enableApproval)

            enableSignature = it.getBoolean("signature_enable")

            approveStatus = it.getString("approve_status")
            rejectStatus = it.getString("reject_status")

            // A button is shown only when its status string was supplied, e.g. a reject_status
            // alone leaves just the reject button.
            enableApproveButton(approveStatus != null)
            enableRejectButton(rejectStatus != null)
        }

    }

    private fun initVerticalHeader(summaryTable: SummaryTable) {
        // A blank item leads the row labels, ahead of the first cells of the body rows.
        verticalHeader.add(SummaryItem("", ""))
        summaryTable.body.forEach { item ->
            item.firstOrNull()?.let {
                verticalHeader.add(it)
            }
        }
    }

    private fun initHorizontalItem(summaryTable: SummaryTable) {
        val headTitles = arrayListOf<SummaryItem>()
        summaryTable.headers.forEach {
            headTitles.add(SummaryItem(it))
        }
        // The header row lands second, after the initial empty row.
        horizontalHeader.add(headTitles)
        summaryTable.body.forEach { subColumn ->
            horizontalHeader.add(subColumn)
        }
    }

    /* Update Task Name */
    private fun updateTaskName(taskName: String) {
        // Applies the same "<=" escaping as the signature screen before rendering as HTML.
        val regex = Regex("<=")
        val result = regex.replace(taskName, "&#60;&#61;")
        tv_task_name.text = Html.fromHtml(result)
    }

    private fun events() {
        btn_approve.setOnClickListener {
            gotoSignature(true)
        }

        btn_reject.setOnClickListener {
            gotoSignature(false)
        }
    }

    /**
     * Opens the signature screen to approve or reject the task.
     * @param approve
     */
    private fun gotoSignature(approve: Boolean) {
        isApproved = approve
        val bundle = Bundle()
        bundle.putString("SUMMARY_TASK_ID", taskId)
        bundle.putString("SUMMARY_TASK_NAME", taskName)
        bundle.putBoolean("IS_APPROVED", approve)
        bundle.putBoolean("signature_enable", enableSignature)

        // Forwards only the status matching the chosen action; a null lets SignatureActivity fall
        // back to its enum status.
        val approveOrRejectStatus = if (approve) approveStatus else rejectStatus
        bundle.putString("APPROVE_OR_REJECT_STATUS", approveOrRejectStatus)

        val intent = Intent(this, SignatureActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled signature screen or another request code leaves the buttons as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            disableOneButtonAfterTakeTheAction()
        }
    }

    private fun enableApproveRejectAction(enable: Boolean) {
        fl_approve?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun enableApproveButton(enable: Boolean) {
        btn_approve?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun enableRejectButton(enable: Boolean) {
        btn_reject?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun disableOneButtonAfterTakeTheAction() {
        // After an approval (isApproved true) approve becomes GONE and reject VISIBLE; after a
        // rejection the reverse holds, whatever the status extras originally allowed.
        val isDisableApprove = !isApproved
        enableApproveButton(isDisableApprove)
        enableRejectButton(isApproved)
    }


}
