/*
 * Holds the shared network and progress handling for time-off, visit and meeting dialogs, as an
 * open DialogFragment that subclasses extend. Each request method builds a string map that holds
 * only its non-null arguments and posts it through HttpRetrofitClientBase. All but
 * deleteVisitPlanning show the progress dialog first and hide it when the call finishes. The
 * isShowProgress flag lets only one ProgressDialog be shown at a time. attendanceRequestType fills
 * the cached requestTypes and attendanceTypes, which the getters expose once its callback has run.
 */
package com.torraro.retail.dialog

import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import com.torraro.retail.calendar.dialog.GuestGroupModel
import com.torraro.retail.calendar.model.GuestListResponse
import com.torraro.retail.models.StatusInOutModel
import com.torraro.retail.models.StoreModel
import com.torraro.retail.models.attendanceControl.AttendanceType
import com.torraro.retail.models.attendanceControl.AttendanceTypeParser
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONObject

open class BaseTimeOffDialog : DialogFragment() {

    /**
     * True while a progress dialog counts as shown; it is cleared by hideProgressDialog or by the
     * dialog's own callback, and until then further show calls do nothing.
     */
    private var isShowProgress = false
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds only the entries whose repeat is "1"; it stays null until the first attendance
     * response is parsed.
     */
    private var attendanceTypes: ArrayList<AttendanceType>? = null
    private var requestTypes: AttendanceTypeParser? = null
    fun getAttendanceTypes() = attendanceTypes
    fun getRequestTypes() = requestTypes

    companion object {
        /**
         * A missing start or finish time counts as valid. Because before() is strict, equal times
         * give false; for example 09:00 against 09:00 is rejected.
         */
        fun isValidPlanningTime(startTime: Calendar?, finishTime: Calendar?): Boolean {
            return if (startTime != null && finishTime != null) {
                startTime.before(finishTime)
            } else true
        }

        /**
         * A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
         * formats in the default time zone, so a Calendar holding 14:05 in that zone gives
         * "14:05".
         */
        fun timeFormat(): SimpleDateFormat {
            return SimpleDateFormat("HH:mm")
        }

        /**
         * Gives null for a null Calendar or when formatting throws, and the request builders then
         * leave out the matching time key.
         */
        fun getFormatedTime(time: Calendar?): String? {
            return try {
                time?.let {
                    timeFormat().format(it.time)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }
    }

    /**
     * Always opens the progress dialog as non-cancellable.
     */
    fun showProgress() {
        showProgressDialog(false)
    }

    fun hideProgress() {
        hideProgressDialog()
    }

    /**
     * Uses the no-timeout post. On success the JSON is mapped to StatusInOutModel and only
     * lstStore reaches the callback. The callback is not called on failure, when lstStore is null,
     * or once the fragment is detached (isAdded false).
     */
    open fun getStoreOffline(memberId: String?, callback: (List<StoreModel>) -> Unit) {
        showProgress()
        val parameters = HashMap<String, String>()
        memberId?.let { parameters["member_id"] = it }
        HttpRetrofitClientBase.getInstance()
            .executePostWithoutTimeOut("/retail/GetStoreOffline", parameters, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    if (isAdded) hideProgress()
                }

                override fun onSuccess(jsonObject: JSONObject, rawMessage: String) {
                    if (isAdded) {
                        hideProgress()
                        val res = Gson().fromJson(jsonObject.toString(), StatusInOutModel::class.java)
                        res?.lstStore?.let {
                            callback.invoke(it)
                        }
                    }
                }
            })
    }

    /**
     * Keeps store names that are not null or blank. For example the names "A", "" and null give
     * ["A"]. A null or all-blank input gives a single choose_store placeholder, so the list is
     * never empty.
     */
    fun getStoresName(stores: List<StoreModel>?): List<String?> {
        val list: ArrayList<String?> = ArrayList()
        stores?.forEach {
            if (!it.location_name.isNullOrBlank()) list.add(it.location_name)
        }

        // getString needs the fragment to be attached to a context.
        if (list.isEmpty()) list.add(getString(R.string.choose_store))

        return list
    }

    /**
     * Start and finish are sent as HH:mm strings, the date is sent unchanged, and corpId goes
     * under the key corporate_id.
     */
    fun submitVisitPlanning(
        visitId: String?,
        date: String?,
        storeId: String?,
        corpId : String?,
        startTime: Calendar?,
        finishTime: Calendar?,
        memberId: String?,
        callback: () -> Unit
    ) {
        showProgress()
        val parameters = HashMap<String, String>()
        visitId?.let { parameters["visit_id"] = it }
        date?.let { parameters["date"] = it }
        storeId?.let { parameters["store_id"] = it }
        getFormatedTime(startTime)?.let { parameters["start_time"] = it }
        getFormatedTime(finishTime)?.let { parameters["finish_time"] = it }
        memberId?.let { parameters["member_id"] = it }
        corpId?.let { parameters["corporate_id"] = it }

        HttpRetrofitClientBase.getInstance()
            .executePostWithoutTimeOut("/retail/createVisitPlanning", parameters, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    // The hide is posted to the activity's UI thread; if the fragment has no
                    // activity, nothing is hidden.
                    activity?.runOnUiThread {
                        hideProgress()
                    }
                }

                override fun onSuccess(jsonObject: JSONObject, rawMessage: String) {
                    activity?.runOnUiThread {
                        hideProgress()
                    }
                    // The callback runs directly on the thread that delivered onSuccess, outside
                    // the runOnUiThread block, so it still runs when activity is null.
                    callback.invoke()
                }
            })
    }

    fun setShowProgress(isShow: Boolean) {
        isShowProgress = isShow
    }

    /**
     * The lambda given to ProgressDialog clears the flag, so a later call can show a fresh dialog.
     * The dialog is added to childFragmentManager under a fixed tag.
     */
    fun showProgressDialog(isCancellable: Boolean?) {
        if (!isShowProgress) {
            isShowProgress = true
            progressDialog = ProgressDialog(isCancellable) {
                setShowProgress(false)
            }
            progressDialog!!.show(childFragmentManager, "PROGRESS_DIALOG")
        }
    }

    /**
     * The progressDialog reference is kept after dismissal, so a later call dismisses that same
     * instance again. Any exception thrown by dismiss is printed and swallowed.
     */
    fun hideProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
                setShowProgress(false)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    open fun getGuestList(callback: (MutableList<GuestGroupModel>) -> Unit) {
        showProgress()
        val parameters = HashMap<String, String>()
        // Sends an empty parameter map, and the guest groups are read from GuestListResponse.list.
        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/getGuestList", parameters, object : BaseObserver<String>(true) {
            override fun onFailure(e: Throwable, errorMsg: String) {
                if (isAdded) hideProgress()
            }

            override fun onSuccess(jsonObject: JSONObject, rawMessage: String) {
                if (isAdded) {
                    hideProgress()
                    val res = Gson().fromJson(jsonObject.toString(), GuestListResponse::class.java)
                    res?.list?.let {
                        callback.invoke(it)
                    }
                }
            }
        })
    }

    /**
     * Guests may be any list. Gson serializes it by the runtime types into one JSON string,
     * because the parameter map only holds strings.
     */
    fun submitMeetingRequest(id: String?,title : String?, description: String?, date: String?, startTime: Calendar?, finishTime: Calendar?, guests: List<*>?, callback: () -> Unit) {
        showProgress()
        val parameters = HashMap<String, String>()
        id?.let { parameters["id"] = it }
        title?.let { parameters["title"] = it }
        description?.let { parameters["description"] = it }
        date?.let { parameters["date"] = date }
        getFormatedTime(startTime)?.let { parameters["start_time"] = it }
        getFormatedTime(finishTime)?.let { parameters["finish_time"] = it }
        guests?.let {
            val gson = Gson()
            parameters["guests"] = gson.toJson(it)
        }
        HttpRetrofitClientBase.getInstance()
            .executePostWithoutTimeOut("/retail/createMeeting", parameters, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        hideProgress()
                    }
                }

                override fun onSuccess(jsonObject: JSONObject, rawMessage: String) {
                    activity?.runOnUiThread {
                        hideProgress()
                    }
                    callback.invoke()
                }
            })
    }

    fun deleteMeetingRequest(id: String?, callback: () -> Unit) {
        showProgress()
        val parameters = HashMap<String, String>()
        id?.let { parameters["id"] = it }
        HttpRetrofitClientBase.getInstance()
            .executePostWithoutTimeOut("/retail/deleteMeeting", parameters, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        hideProgress()
                    }
                }

                // Unlike the submit methods, here the callback runs inside the UI-thread block
                // after the hide, so it is skipped when the fragment has no activity.
                override fun onSuccess(jsonObject: JSONObject, rawMessage: String) {
                    activity?.runOnUiThread {
                        hideProgress()
                        callback.invoke()
                    }
                }
            })
    }

    /**
     * No progress dialog is shown, and the callback runs only on success.
     */
    fun deleteVisitPlanning(visitId: String?, callback: () -> Unit) {
        val parameters = HashMap<String, String>()
        visitId?.let { parameters["visit_id"] = it }
        HttpRetrofitClientBase.getInstance()
            .executePostWithoutTimeOut("/retail/deleteVisitPlanning", parameters, object : BaseObserver<String>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                    }
                }

                override fun onSuccess(jsonObject: JSONObject, rawMessage: String) {
                    callback.invoke()
                }
            })
    }

    fun attendanceRequestType(callback: (() -> Unit)?){
        val parameters = HashMap<String, String>()
        showProgress()
        HttpRetrofitClientBase.getInstance()
            .executePost("/retail/GetAttendanceTypes", parameters, object : BaseObserver<String>(true){
                override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        hideProgress()
                    }
                }

                override fun onSuccess(jsonObject: JSONObject, rawMessage: String) {
                    activity?.runOnUiThread {
                        hideProgress()
                        // Parsing happens on the UI thread before the callback, so the getters
                        // return the new data when the callback runs.
                        response(rawMessage, callback)
                    }
                }
            })
    }

    // Parses the attendance types and keeps only the repeatable ones.
    private fun response(rawMessage: String?, function: (() -> Unit)?) {
        // requestTypes is replaced on every response, even by a null parse result.
        Gson().fromJson(rawMessage, AttendanceTypeParser::class.java).let {
            requestTypes = it
        }
        // A fresh list is created for each response, so types from earlier calls do not pile up.
        // repeat is compared with the string "1".
        attendanceTypes = ArrayList()
        requestTypes?.data?.forEach {
            if (it.repeat == "1"){
                attendanceTypes?.add(it)
            }
        }
        // The callback is called even when no type matched.
        function?.invoke()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
