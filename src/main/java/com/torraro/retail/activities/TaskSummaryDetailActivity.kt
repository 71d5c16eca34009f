/*
 * Shows the detail of one task summary and lets the user step back and forth through a list of
 * task ids. The inherited getSummaryCheckDetail request is made with vID, hID and a task id, and
 * its response arrives in updateUI. updateUI stores the ordered taskList and currentTaskId, sets
 * the back and next buttons, and fills the title and the list. The back and next handlers read
 * those same two fields to pick the neighbouring id, then request it, which starts the cycle
 * again.
 */
package com.torraro.retail.activities

import android.os.Bundle
import android.text.Html
import androidx.recyclerview.widget.LinearLayoutManager
import com.torraro.retail.R
import com.torraro.retail.adapters.summary.TaskSummaryDetailAdapter
import com.torraro.retail.models.Timeline.TimelineResponseModel
import com.torraro.retail.models.tasksummary.SummaryCheckDetailResponse
import kotlinx.android.synthetic.main.activity_survey_themeque_detail.*

class TaskSummaryDetailActivity : BaseTaskSummaryActivity() {

    private var taskId: String? = null
    private var surveyId: String? = null
    private var hID: String? = null
    private var vID: String? = null
    private var currentTaskId: String? = null
    private var taskList: List<String> = arrayListOf()
    private var adapter: TaskSummaryDetailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBlackStatusBarForBelowAPI23(window)

        setContentView(R.layout.activity_survey_themeque_detail)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)


        getDataFromBundle()

        events()
    }

    private fun getDataFromBundle() {
        val bundle = intent.extras ?: return
        taskId = bundle.getString("task_id")
        hID = bundle.getString("hid")
        vID = bundle.getString("vid")
        surveyId = bundle.getString("survey_id")

        // currentTaskId is still null here, because it is only set in updateUI, so the first
        // request is made without a task id.
        getSummaryCheckDetail(vID, hID, currentTaskId)
    }

    override fun updateUI(data: SummaryCheckDetailResponse) {
        taskList = data.taskList
        currentTaskId = data.currentTaskId
        // Must run after taskList and currentTaskId are replaced, because the button state is
        // worked out from both.
        enableNextBack(currentTaskId)

        taskList = data.taskList
        // Escape "<=" so Html.fromHtml does not read it as the start of a tag
        txt_question.text = Html.fromHtml(data.data?.surveyname?.replace("<=".toRegex(), "&#60;&#61;") ?: "")

        data.data?.responses?.let {
            initRecyclerView(it)
        }
    }

    // A new adapter is built on every updateUI, so moving to another task replaces the whole list.
    private fun initRecyclerView(response: List<TimelineResponseModel>) {
        rc_summary_detail.layoutManager = LinearLayoutManager(this)
        adapter = TaskSummaryDetailAdapter(response)
        rc_summary_detail.adapter = adapter
    }

    private fun events() {
        btn_back.setOnClickListener {
            // If currentTaskId is not in the list, indexOf gives -1, the check below fails and
            // nothing is requested.
            val index = taskList.indexOf(currentTaskId)
            if (index > 0) {
                val previousTaskId = taskList[index - 1]
                getSummaryCheckDetail(vID, hID, previousTaskId)
            }
        }
        btn_next.setOnClickListener {
            // With taskList [a, b, c] and current b, the index is 1 and c is fetched. If the id is
            // missing, the index is -1 and the first entry is fetched.
            val index = taskList.indexOf(currentTaskId)
            if (index < taskList.size - 1) {
                val nextTaskId = taskList[index + 1]
                getSummaryCheckDetail(vID, hID, nextTaskId)
            }
        }
    }

    // With a one-item list the index is 0, which equals size - 1, so both buttons are disabled.
    // With an empty list the index is -1, so back stays enabled and next is disabled.
    private fun enableNextBack(taskId: String?) {
        btn_back?.isEnabled = taskList.indexOf(taskId) != 0
        // A disabled button is dimmed to half opacity.
        btn_back?.alpha = if (taskList.indexOf(taskId) != 0) 1f else 0.5f
        btn_next?.isEnabled = taskList.indexOf(taskId) != taskList.size - 1
        btn_next?.alpha = if (taskList.indexOf(taskId) != taskList.size - 1) 1f else 0.5f
    }
}
