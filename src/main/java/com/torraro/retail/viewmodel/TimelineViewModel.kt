/*
 * Drives the timeline and action-list screens. It builds POST parameters from the tab, paging,
 * keyword and filter state, sends them through HttpRetrofitClientBase, and publishes the parsed
 * results in LiveData fields for the UI to observe. fetchData and loadMore both pass their
 * responses to convertData, which merges time-off entries, unchecked stores and timeline items
 * into one list tagged with a kind index. The filter state (tabType, date_filter, the start and
 * end date filters and listIdStatus) is shared, so updateTitle or setTabTeamFilterData must run
 * before fetchData for the filters to be sent. The other calls (delete, checkout, status update,
 * summary, schedule, reasons) each report a single outcome, and most add their subscription to
 * disposible.
 */
package com.torraro.retail.viewmodel

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.torraro.retail.UserModel
import com.torraro.retail.enums.TicketFilterType
import com.torraro.retail.fragment.record.TimelineTabFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.masan.questions.timelines.models.POStatusModel
import com.torraro.retail.models.Timeline.CommentModel
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.Timeline.GetReasonsListResponse
import com.torraro.retail.models.Timeline.ReasonModel
import com.torraro.retail.models.Timeline.TimelineParser
import com.torraro.retail.models.tasksummary.SummaryCheckResponse
import com.torraro.retail.models.timelineschedule.TimelineScheduleResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.FireBaseEvent
import com.torraro.retail.utils.Log
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.stream.Collectors
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

class TimelineViewModel : BaseViewModel() {
    companion object {
        private val TAG = this::class.java.simpleName
        /**
         * Key used for the team tab's date filter in fetchData. The literal "date_filter" written
         * later in fetchData is the same key, so an explicit date range replaces the tab's value
         * with "8".
         */
        val DATE_FILTER = "date_filter"
    }

    private val dbHelper by lazy { AppHelper.dbHelper }
    /**
     * "1" selects the team tab (see isTabTeam). It is sent as "type" on every timeline request,
     * but not for the action list.
     */
    var tabType = "0"
    /**
     * The first value of the pair is the kind index from getIndexDataType: 0 for the first page, 1
     * for a later page, 2 for detail. The LiveData receives null when convertData cannot parse the
     * response.
     */
    val data = MutableLiveData<Pair<Int, ArrayList<Any>>?>()
    /**
     * Filled only by loadMore, so its pairs always carry kind 2.
     */
    val dataLoadMore = MutableLiveData<Pair<Int, ArrayList<Any>>?>()
    val err = MutableLiveData<String?>()
    val unreadActions = MutableLiveData<Int>()
    val unreadNotification = MutableLiveData<Int>()
    val assignees = MutableLiveData<List<UserModel>>()
    /**
     * Posted by getTaskList only when the server returns a non-empty task array.
     */
    val navigate = MutableLiveData<Bundle>()
    val isWaiting = MutableLiveData<Boolean>()
    val deleted = MutableLiveData<DataModel>()
    val dataUpdate = MutableLiveData<DataModel>()
    val summaryCheckResult = MutableLiveData<SummaryCheckResponse>()
    val timelineScheduleResponse = MutableLiveData<TimelineScheduleResponse>()

    /**
     * Returns null when "result" is not "1" or when parsing throws. The returned list holds
     * time_off_info, then store_not_check, then data, in that order. As side effects it posts the
     * status lists, unread counters and members.
     */
    private fun convertData(
        page: Int,
        json: JSONObject,
        isDetail: Boolean,
        dateIndicator: String?
    ): Pair<Int, ArrayList<Any>>? {
        if (json.optString("result") == "1") {
            try {
                val timelineParser = Gson().fromJson(json.toString(), TimelineParser::class.java)
                // Statuses whose ids are in listIdStatus get their checks back, so the filter
                // selection survives a refresh. For example, with listIdStatus ["3"] and server
                // statuses 2 and 3, only status 3 gets isCheck true.
                if (timelineParser.order_status_list != null) {
                    poStatusModels.postValue(timelineParser.order_status_list)
                    if (listIdStatus.size > 0) {
                        timelineParser.order_status_list.forEach { p ->
                            if (listIdStatus.contains(p.id)) {
                                p.isCheck = true
                            }
                        }
                    }
                }
                if (timelineParser.button_status_list != null) {
                    buttonStatusList.postValue(timelineParser.button_status_list)
                }
                // Store entries are marked as route settings only when the enable_gps preference
                // is "1", which is also the default when the preference is unset. Each entry gets
                // the total count (three stores give totalRouteSetting 3 on each) and the date
                // passed in. The stores are still added to the list when GPS is off, just without
                // these marks.
                if (!timelineParser.store_not_check.isNullOrEmpty() && AppHelper.sp.getString("enable_gps", "1") == "1") {
                    for (i in timelineParser.store_not_check.indices) {
                        timelineParser.store_not_check[i].isRouteSetting = true
                        timelineParser.store_not_check[i].totalRouteSetting =
                            timelineParser.store_not_check.size
                        timelineParser.store_not_check[i].selectedDate = dateIndicator

                    }
                }
                timelineParser.data?.run {
                    for (i in this.indices) {
                        if (this[i].question_soa != null) {
                            // A null comment list becomes an empty one, so the trailing entry
                            // added below always has a list to go into.
                            if (this[i].question_soa.commentList == null) {
                                this[i].question_soa.commentList = ArrayList()
                            }
                            for (j in this[i].question_soa.commentList.indices) {
                                // Every real comment is marked as content. isImage is set only
                                // when img_url, with characters at or below a space trimmed off,
                                // is non-empty.
                                this[i].question_soa.commentList[j].isContent = true
                                this[i].question_soa.commentList[j].isImage =
                                    this[i].question_soa.commentList[j].img_url != null &&
                                        this[i].question_soa.commentList[j].img_url.trim { it <= ' ' }.isNotEmpty()
                            }
                            // A non-content CommentModel is appended after the real comments as
                            // the last row. Gson builds fresh models on each parse, so this row is
                            // added once per response.
                            val commentModel = CommentModel()
                            commentModel.isContent = false
                            this[i].question_soa.commentList.run { this.add(commentModel) }
                        }
                    }
                }
                val dataList: ArrayList<Any> = ArrayList()
                if (timelineParser.time_off_info != null) {
                    dataList.addAll(timelineParser.time_off_info)
                }
                if (timelineParser.store_not_check != null) {
                    dataList.addAll(timelineParser.store_not_check)
                }
                if (timelineParser.data != null && !timelineParser.data.isNullOrEmpty()) {
                    dataList.addAll(timelineParser.data)
                }
                // Only paged loads update isEnd. Detail and load-more responses leave the paging
                // end state unchanged.
                if (!isDetail) {
                    isEnd = timelineParser.is_end?.equals("1") == true
                }
                // With select-all on, every item in the returned list is flagged isSelected in
                // place before returning. Otherwise the same counters and member list are posted
                // without touching selection.
                if (isSelectAll) {

                    val dataSelected: ArrayList<DataModel> =
                        dataList.map { item -> item as DataModel }.map { det ->
                            det.isSelected = true
                            det
                        } as ArrayList<DataModel>

                    // A counter is posted only when its string parses as an Int. A missing or
                    // non-numeric value leaves the observer's previous count in place.
                    timelineParser.unread_actions?.toIntOrNull()?.apply {
                        unreadActions.postValue(this)
                    }
                    timelineParser.unread_notification?.toIntOrNull()?.apply {
                        unreadNotification.postValue(this)
                    }
                    // A null member list is published as an empty list, so observers always
                    // receive a non-null value.
                    assignees.postValue(timelineParser.member_list ?: ArrayList())

                    return Pair(getIndexDataType(page, isDetail), dataList)
                }
                timelineParser.unread_actions?.toIntOrNull()?.apply {
                    unreadActions.postValue(this)
                }
                timelineParser.unread_notification?.toIntOrNull()?.apply {
                    unreadNotification.postValue(this)
                }
                assignees.postValue(timelineParser.member_list ?: ArrayList())

                return Pair(getIndexDataType(page, isDetail), dataList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Calls GetActionList when isActionList is true, otherwise GetTimeline. A non-empty task
     * forces offset "0" and marks the response as detail (kind 2). task_id can be written up to
     * three times, and the last one wins: task, then taskId, then a TASK filterId on the action
     * list.
     */
    fun fetchData(
        page: Int,
        limit: Int,
        task: String? = null,
        keyword: String?,
        isActionList: Boolean = false,
        taskId: String? = null,
        type: TicketFilterType? = null,
        filterId: String? = null,
        deliveryStatus: String? = null,
        reportToUser: String? = null,
        openTicketOnly: Boolean? = false,
        startDate: String? = null,
        endDate: String? = null
    ) {
        Log.e(TAG, "fetchData->$page")
        val params = HashMap<String, String>()
        if (task.isNullOrEmpty()) {
            params["offset"] = "" + page
        } else {
            params["task_id"] = task
            params["offset"] = "0"
        }
        params["limit"] = "" + limit
        if (!isActionList) {
            params["type"] = tabType
        }
        // pubdate is derived from the date currently shown in TimelineTabFragment, using the
        // yyyy-MM-dd pattern.
        val previousDateTimeStamp =
            AppUtils.getPreviousDateTimeStamp(SimpleDateFormat("yyyy-MM-dd", Locale.US),TimelineTabFragment.dateIndicator)
        params["pubdate"] = previousDateTimeStamp
        // On the team tab, the date filter id and the checked status ids go out with the request.
        // The status key is left out when nothing is checked.
        if (isTabTeam) {
            params[DATE_FILTER] = "$date_filter"
            val ids = getStatusIds()
            if (!TextUtils.isEmpty(ids)) {
                params["filter_order_status"] = ids
            }
        }
        if (!keyword.isNullOrEmpty()) {
            params["keyword"] = "" + keyword
        }
        if (taskId != null) {
            params["task_id"] = taskId
        }
        // On the action list a non-empty filterId is sent under one key chosen by type. A null or
        // unlisted type sends nothing.
        if (isActionList && filterId != null && filterId.isNotEmpty()) {
            when (type) {
                TicketFilterType.TASK -> {
                    params["task_id"] = filterId
                }

                TicketFilterType.STORE -> {
                    params["store_id"] = filterId
                }

                TicketFilterType.USER -> {
                    params["member_id"] = filterId

                }

                else -> {}
            }
        }
        // Extra filter parameters for the action list
        if (isActionList) {
            if (!deliveryStatus.isNullOrBlank()) {
                params["filter_delivery_status"] = deliveryStatus
            }
            if (!reportToUser.isNullOrBlank()) {
                params["report_to_user"] = reportToUser
            }
            if (openTicketOnly == true) {
                params["open_ticket_only"] = "1"
            }
        }

        // Without an explicit range, the range chosen in the filter sheet applies.
        val startDate = startDate ?: start_date_filter
        val endDate = endDate ?: end_date_filter
        // When startDate or endDate is present, send date_filter = "8"
        if (startDate != null || endDate != null) {
            // When only a start date is present, start_date is sent and end_date is left out. The
            // reverse holds for an end date alone.
            params["date_filter"] = "8"
            if (startDate != null) {
                params["start_date"] = startDate
            }
            if (endDate != null) {
                params["end_date"] = endDate
            }
        }

        val observer = object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                // The date range's start becomes selectedDate on unchecked stores and may be null.
                // Detail mode follows task, not taskId.
                data.postValue(convertData(page, result, !task.isNullOrEmpty(), startDate))
            }

            override fun onFailure(error: Throwable, e: String?) {
                err.postValue(e)
            }
        }
        HttpRetrofitClientBase.getInstance().executePost(
            (if (isActionList) "/retail/GetActionList" else "/retail/GetTimeline"),
            params,
            observer
        )
        // The subscription is tracked only when the client produced a disposable.
        if (observer.disposable != null) {
            disposible.addAll(observer.disposable)
        }
    }


    /**
     * Sends no parameters. Navigation happens only when "data" is a non-empty array. An empty
     * array or a failure only clears the waiting flag.
     */
    fun getTaskList(dataModel: DataModel) {
        isWaiting.postValue(true)
        val params = HashMap<String, String>()
        val observer = object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                isWaiting.postValue(false)
                if (result.optJSONArray("data") != null && result.optJSONArray("data")?.length()!! > 0) {
                    navigate.postValue(Bundle().apply {
                        putString("storelocationid", dataModel.storelocationid)
                        putString("record_id", dataModel.record_detail_id)
                        putString("taskListAfterCheckin", result.optJSONArray("data")?.toString())
                        putString("customer_info_businessid", dataModel.customer_info_businessid)
                    })
                }
            }

            override fun onFailure(error: Throwable, e: String?) {
                isWaiting.postValue(false)
            }
        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetCustomTask", params, observer)
        disposible.addAll(observer.disposable)
    }

    /**
     * The model's redo_id is sent as business_panellist_id. On success the same model is posted to
     * deleted so the list can drop it. The response body is not inspected.
     */
    fun deleteTask(dataModel: DataModel) {
        isWaiting.postValue(true)
        val params = HashMap<String, String>()
        params["business_panellist_id"] = "" + dataModel.redo_id
        val observer = object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                isWaiting.postValue(false)
                deleted.postValue(dataModel)
            }

            override fun onFailure(error: Throwable, e: String?) {
                isWaiting.postValue(false)
            }
        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/TimelineTaskDelete", params, observer)
        disposible.addAll(observer.disposable)
    }
    /**
     * On success, checkout_time is set to the current epoch milliseconds as a string, the online
     * check-in state is cleared, the local checkout record for the store is deleted, and a
     * checkout event goes out on EventBus. A failure whose message is anything other than
     * "unsuccessful" saves the online check-in state as "2".
     */
    fun checkout(dataModel: DataModel) {
        AppUtils.checkOutWithParams(object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                dataModel.checkout_time = "" + Calendar.getInstance().timeInMillis
                AppUtils.clearOnlineCheckedIn()
                dataUpdate.postValue(dataModel)
                AppHelper.dbHelper.deleteCheckOut(dataModel.storelocationid)
                val messageEvent = MessageEvent()
                messageEvent.isCheckedOut = true
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT
                EventBus.getDefault().post(messageEvent)
            }

            override fun onFailure(error: Throwable, e: String?) {
                if("unsuccessful" != error.message){
                    AppUtils.saveOnlineCheckIn("2")
                }

            }
        }, "2", dataModel.record_detail_id, dataModel.storelocationid)
        // The analytics event is sent right after the request starts, whatever its outcome.
        FireBaseEvent.sendEvent(
            "/CheckOut",
            "click icon check out in time line",
            "Version:  " + AppHelper.getVersionName() + ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString(
                "userid",
                ""
            )
        )
    }


    /**
     * True once a paged fetchData response carried is_end "1". It can only be changed inside this
     * class.
     */
    var isEnd = false
        private set

    /**
     * When true, updateTaskStatus sends type "1" without the per-item data. It is reset after a
     * successful update.
     */
    var isSelectAll = false

    /**
     * isApprove goes out unchanged as "status". The status filter is attached in the same way as
     * in fetchData.
     */
    fun updateTaskStatus(isApprove: String, jsonArrayData: JSONArray, list: List<ReasonModel>? = null,comment:String?=null) {
        val params = HashMap<String, String>()
        val ids = getStatusIds()
        if (!TextUtils.isEmpty(ids)) {
            params["filter_order_status"] = ids
        }
        // An empty array sends no "data" key.
        if(jsonArrayData.length() > 0 && !isSelectAll){
            params["data"] = jsonArrayData.toString()
        }
        params["type"] = if(isSelectAll) "1" else "0"
        params["status"] = isApprove
        list?.let {
            // The reason ids are sent as a list's toString. For example, ids "4" and "7" give "[4,
            // 7]". Both branches produce this format.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                params["reasons"] = it.stream().map { p->p.id }.collect(Collectors.toList()).toString()
            }else{
                params["reasons"] = getReasonIDs(list).toString()
            }
        }
        // A non-null comment is always sent, even when it is empty.
        comment?.let {
            params["comment"] = comment
        }
        val observer = object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                isSelectAll = false
                updateStatusSuccess.postValue(true)
            }
            override fun onFailure(error: Throwable, e: String?) {
                (error as java.lang.Throwable).printStackTrace()
                updateStatusSuccess.postValue(false)
            }
        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/UpdateTaskStatus", params, observer)
        disposible.addAll(observer.disposable)
    }

    /**
     * Statuses from the last timeline response, with checks restored from listIdStatus. The filter
     * sheet reads them, and updateTitle reads them back.
     */
    val poStatusModels = MutableLiveData<ArrayList<POStatusModel>>()
    val buttonStatusList = MutableLiveData<ArrayList<POStatusModel>>()
    /**
     * Ids of the checked statuses. They are filled by updateTitle and setTabTeamFilterData, and
     * read by getStatusIds and convertData.
     */
    private val listIdStatus = mutableListOf<String>()
    val updateStatusSuccess = MutableLiveData<Boolean>()

    /**
     * Builds a JSON array of ints from the checked ids. For example, ["2","5"] gives "[2,5]". It
     * returns "" when nothing is checked so callers skip the key. toInt throws on a non-numeric
     * id.
     */
    private fun getStatusIds(): String {
        if (listIdStatus.indices.isEmpty()) {
            return ""
        }
        val jsonArray = JSONArray()
        for (i in listIdStatus.indices) {
            jsonArray.put(listIdStatus[i].toInt())
        }
        return jsonArray.toString()
    }

    /**
     * Stays "0" until updateTitle or setTabTeamFilterData changes it. It is sent only on the team
     * tab.
     */
    var date_filter = "0"
        private set

    /**
     * Date range (yyyy-MM-dd) chosen in the filter sheet; fetchData sends it when the caller gives
     * no range of its own. Null means no bound.
     */
    var start_date_filter: String? = null
    var end_date_filter: String? = null

    val isTabTeam: Boolean
        get() = tabType == "1"

    /**
     * Rebuilds listIdStatus from the checks now in poStatusModels. It reads .value, so a postValue
     * still pending is not seen yet.
     */
    fun updateTitle(filter: String) {
        date_filter = filter
        listIdStatus.clear()
        poStatusModels.value?.forEach { p ->
            if (p.isCheck) {
                listIdStatus.add(p.id)
            }
        }
    }

    /**
     * Applies the filter sheet of the team tab: the date filter id ("0" all when null) and the
     * checked statuses of data, like updateTitle does from poStatusModels.
     */
    fun setTabTeamFilterData(data: List<POStatusModel>?, dateFilter: String?) {
        date_filter = dateFilter ?: "0"
        listIdStatus.clear()
        data?.forEach { p ->
            if (p.isCheck) {
                listIdStatus.add(p.id)
            }
        }
    }

    /**
     * Publishes the status list with the checks made in the filter sheet. A null list is ignored.
     */
    fun updatePOStatusModels(data: List<POStatusModel>?) {
        // Uses setValue, so under LiveData's rules this must be called on the main thread. The
        // list is copied into a new ArrayList before publishing.
        data?.let { poStatusModels.value = ArrayList(it) }
    }

    val rejectReasons = MutableLiveData<List<ReasonModel>>()


    /**
     * Sends the model's panelistid as task_id. A result is posted only when "result" is "1". Parse
     * errors are only printed.
     */
    fun getSummaryCheck(dataModel: DataModel) {
        val params = HashMap<String, String>()
        params["task_id"] = dataModel.panelistid
        val observer = object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                try {
                    if (result.optString("result") == "1") {
                        val parseData: SummaryCheckResponse? = Gson().fromJson(result.toString(), SummaryCheckResponse::class.java)
                        parseData?.run {
                            summaryCheckResult.postValue(this)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(error: Throwable, e: String?) {
                err.postValue(e)
            }
        }
        HttpRetrofitClientBase.getInstance().executePost(
            ("/retail/GetSummaryCheck"),
            params,
            observer
        )
        if (observer.disposable != null) {
            disposible.addAll(observer.disposable)
        }
    }

    /**
     * Reports through callbacks rather than LiveData. It parses the raw response string without
     * checking "result". Null reasons become an empty list. If parsing yields null, neither
     * callback runs.
     */
    fun getReasonList(successEvent:(List<ReasonModel>)->Unit,errorEvent:(String?)->Unit) {
        val params = HashMap<String, String>()
        val observer = object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                try {
                    val getReasonsListResponse: GetReasonsListResponse? = Gson().fromJson(response, GetReasonsListResponse::class.java)
                    getReasonsListResponse?.run {
                            successEvent.invoke(reasons ?: ArrayList())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorEvent.invoke(e.localizedMessage)
                }
            }

            override fun onFailure(error: Throwable, e: String?) {
                errorEvent.invoke(e)
            }
        }
        HttpRetrofitClientBase.getInstance().executePost(
            ("/retail/GetReasonsList"),
            params,
            observer
        )
        disposible.addAll(observer.disposable)
    }


    /**
     * Keeps the order of the input and skips reasons whose id is null.
     */
    fun getReasonIDs(reasons: List<ReasonModel>): List<String> {
        val mList: MutableList<String> = ArrayList()
        for (reason in reasons) {
            reason.id?.let { mList.add(it) }
        }
        return mList
    }

    /**
     * Takes no parameters. The schedule is posted only when "result" is "1", and parse errors are
     * only printed.
     */
    fun getTimelineSchedule() {
        val params = HashMap<String, String>()
        val observer = object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                try {
                    if (result.optString("result") == "1") {
                        val parseData: TimelineScheduleResponse? = Gson().fromJson(result.toString(), TimelineScheduleResponse::class.java)
                        parseData?.run {
                            timelineScheduleResponse.postValue(this)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(error: Throwable, e: String?) {
                err.postValue(e)
            }
        }
        HttpRetrofitClientBase.getInstance().executePost(
            ("/retail/GetTimelineSchedule"),
            params,
            observer
        )
        if (observer.disposable != null) {
            disposible.addAll(observer.disposable)
        }
    }

    /**
     * Requests the first 20 entries of one task with the load_more flag. The results go to
     * dataLoadMore as detail (kind 2) with no date, so isEnd is not touched.
     */
    fun loadMore(timlineId: String) {
        val params = HashMap<String, String>()
        params["task_id"] = timlineId
        params["offset"] = "0"
        params["limit"] = "20"
        params["load_more"] = "1"
        params["type"] = tabType

        val observer = object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                dataLoadMore.postValue(convertData(0, result, true, null))
            }

            override fun onFailure(error: Throwable, e: String?) {
                err.postValue(e)
            }
        }
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimeline", params, observer)
        if (observer.disposable != null) {
            disposible.addAll(observer.disposable)
        }
    }

    /**
     * Detail takes precedence over the page number. For example, page 3 in detail gives 2, page 0
     * gives 0, and page 2 gives 1.
     */
    private fun getIndexDataType(page: Int, isDetail: Boolean): Int {
        return if (isDetail) {
            2
        } else if (page > 0) {
            1
        } else {
            0
        }
    }
}
