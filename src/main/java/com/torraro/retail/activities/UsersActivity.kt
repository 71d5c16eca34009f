/*
 * Lets the user pick managers from a selectable, searchable list and then either returns the picks
 * to the calling screen or saves them to the server for a task. The starting list and an optional
 * task id come from the intent extras. A non-blank task id switches the screen into a mode where
 * it loads the list from the server, marks the managers passed in as selected and posts the picks
 * back. `managers` holds the full list, and `filterManagers` holds the subset currently shown by
 * the adapter. Both lists hold the same model objects, so a selection made in a filtered view is
 * also seen in `managers`.
 */
package com.torraro.retail.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.torraro.retail.R
import com.torraro.retail.event.RefreshTicketListEvent
import com.torraro.retail.models.GetManagerResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.ticket.adapter.UserAdapter
import com.torraro.retail.ticket.model.ManagerModel
import com.torraro.retail.utils.KotlinHelper
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_users.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class UsersActivity : BaseActivityNew() {

    /**
     * Full list in its current order; selections are read from here when Done is tapped and when
     * the adapter reports a change.
     */
    val managers = arrayListOf<ManagerModel>()
    /**
     * Backing list of the adapter; it is always refilled from `managers`, never edited on its own.
     */
    private val filterManagers = arrayListOf<ManagerModel>()
    private var taskId: String? = null
    /**
     * Null until initRecyclerView runs, so the calls on it that use `?.` do nothing before that.
     */
    private var userAdapter: UserAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_users)

        BaseTaskSummaryActivity.setBlackStatusBarForBelowAPI23(window)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

        // Order matters: the bundle must fill `managers` before initRecyclerView copies it, and
        // `taskId` must be set before getData checks the mode.
        initView()
        getDataFromBundle()
        initRecyclerView()
        getData()
    }

    fun initView() {
        initSearch()

        fl_done.setOnClickListener {
            // Reads the full list rather than the filtered one, so managers hidden by the current
            // search stay selected.
            val selectedUsers = managers.filter { it.isSelected }
            submitSelectUsers(selectedUsers)
        }
    }

    fun getDataFromBundle() {
        intent?.extras?.getString("manager_list")?.let {
            val managerList = KotlinHelper.getManagerList(it)
            // Selected entries are moved to the top; a null parse result adds nothing.
            managers.addAll(managerList?.sortedByDescending { it.isSelected } ?: arrayListOf())
        }
        intent?.extras?.getString("task_id")?.let {
            taskId = it
        }
    }

    fun initRecyclerView() {
        filterManagers.addAll(managers)

        // After any toggle, Done is enabled only if at least one manager in the full list is
        // selected.
        userAdapter = UserAdapter(filterManagers) { _ ->
            enableDone(managers.find { it.isSelected } != null)
        }
        rc_users.adapter = userAdapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * With a task id, the picks are saved to the server and the screen closes only after success;
     * without one, they go back to the caller as JSON under "selected_user".
     */
    fun submitSelectUsers(users: List<ManagerModel>) {
        if (isFromTimeline()) {
            taskId?.let { updateManagers(taskId = it, reportToList = KotlinHelper.getReportToListJson(users)) }
        }
        else {
            val intent = Intent()
            intent.putExtra("selected_user", Gson().toJson(users))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    fun initSearch() {
        search_view.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                search_view.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                searchUser(newText)
                return true
            }

        })
    }

    /**
     * Case-insensitive substring match on the name, where managers with a null name never match;
     * for example "le" matches "Team Lead", and a blank or null query shows everyone again.
     */
    fun searchUser(query: String?) {
        if (query.isNullOrBlank()) {
            filterManagers.clear()
            filterManagers.addAll(managers)
        } else {
            val matchingManagers = managers.filter { it.name?.lowercase()?.contains(query.lowercase()) == true }
            filterManagers.clear()
            filterManagers.addAll(matchingManagers)
        }
        userAdapter?.notifyDataSetChanged()
    }

    fun enableDone(isEnabled: Boolean) {
        fl_done.isEnabled = isEnabled
        fl_done.alpha = if (isEnabled) 1f else 0.5f
    }

    fun getData() {
        if (isFromTimeline()) {
            taskId?.let {
                getManagers(it)
            }
        }
    }

    fun getManagers(taskId: String) {
        showProgressDialog(false)
        val params = HashMap<String, String>()
        params["task_id"] = taskId

        // The success and failure callbacks may run off the UI thread, so updateManagerList posts
        // its adapter refresh with runOnUiThread.
        val observable = object : BaseObserver<String>(true) {
            // Only the spinner is hidden here; the list keeps whatever the bundle supplied.
            override fun onFailure(e: Throwable, errorMsg: String?) {
                hideProgressDialog()
            }

            override fun onSuccess(result: JSONObject, response: String) {
                try {
                    hideProgressDialog()

                    Gson().fromJson(response, GetManagerResponse::class.java)?.managerList?.let {
                        updateSelectedManager(it)?.let { list ->
                            updateManagerList(list)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        HttpRetrofitClientBase.getInstance().executePost("/retail/GetManagerListByTask", params, observable)
    }

    fun updateManagers(taskId: String, reportToList: String) {
        showProgressDialog(false)
        val params = HashMap<String, String>()
        params["task_id"] = taskId
        params["report_to_list"] = reportToList

        val observable = object : BaseObserver<String>(true) {
            override fun onFailure(e: Throwable, errorMsg: String?) {
                // The error dialog is shown on the UI thread, and the screen stays open so the
                // user can try again.
                runOnUiThread {
                    hideProgressDialog()
                    showDialogMessage(errorMsg)
                }
            }

            override fun onSuccess(result: JSONObject, response: String) {
                try {
                    hideProgressDialog()

                    // Tells listeners to reload their ticket lists before this screen closes.
                    EventBus.getDefault().post(RefreshTicketListEvent())
                    finish()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        HttpRetrofitClientBase.getInstance().executePost("/retail/UpdateReportToList", params, observable)
    }

    /**
     * Marks each server entry whose id matches a manager already in `managers` as selected, then
     * sorts the selected ones first. Example: server [A, B, C] with B passed in gives [B, A, C],
     * because the stable sort keeps A before C.
     */
    fun updateSelectedManager(sources: List<ManagerModel>?): List<ManagerModel>? {
        if (managers.isNotEmpty()) {
            managers.forEach { localManager ->
                sources?.find { it.id == localManager.id }?.setSelected("1")
            }
        }
        return sources?.sortedByDescending { it.isSelected }
    }

    /**
     * Replaces both lists with the server result, which also drops any current search filter from
     * what is shown.
     */
    fun updateManagerList(sources: List<ManagerModel>) {
        managers.clear()
        managers.addAll(sources)

        filterManagers.clear()
        filterManagers.addAll(managers)

        runOnUiThread {
            userAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The whole server-backed mode depends on this one check of the task id.
     */
    fun isFromTimeline(): Boolean {
        return !taskId.isNullOrBlank()
    }

    companion object
}
