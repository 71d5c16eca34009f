/*
 * Works out which store the user is checked in to, whether survey tasks count as done for that
 * check-in, and the store, distance and permission helpers around check-in and check-out. The
 * current store is resolved in a fixed order: an id held in DataSingletonHelper, then the online
 * check-in saved as JSON in shared preferences for the current user, then the newest offline
 * database record, and optionally the store picked before a task. Completed surveys are kept in a
 * Room-style DAO keyed by survey, store, user and check-in time. getCheckedInTime ties the two
 * together, so task completion is tracked per check-in. Database writes run on the RxJava io
 * scheduler, and task-list reloads are posted as an EventBus MessageEvent.
 */
package com.torraro.retail.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.torraro.retail.activities.MainActivity
import com.torraro.retail.activities.ScanQRCodeActivity
import com.torraro.retail.database.bean.OfflineModel
import com.torraro.retail.database.bean.SurveyIdRecordModel
import com.torraro.retail.fragment.record.CreateRecordFragment
import com.torraro.retail.fragment.taskList.ConfirmCheckoutFragment
import com.torraro.retail.fragment.taskList.ConfirmCheckoutTimelineFragment
import com.torraro.retail.models.CompletedSurvey
import com.torraro.retail.models.PermissionModel
import com.torraro.retail.models.SelectGroupModel
import com.torraro.retail.models.SelectStoreModel
import com.torraro.retail.models.StatusInOutModel
import com.torraro.retail.models.StoreModel
import com.torraro.retail.models.TaskModel
import com.torraro.retail.models.Timeline.CheckInDataModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.Base64Decoder
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.text.NumberFormat
import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import timber.log.Timber

class CheckInHelper {

    companion object {
        /**
         * Fragment tag for the timeline checkout dialog, so showCheckoutRequiredTaskDialog can
         * find and dismiss an earlier instance before showing a new one.
         */
        private val ConfirmCheckoutTimelineFragmentTag = "ConfirmCheckoutTimelineFragment"

        /**
         * Returns the first source that has a store: the singleton's storeLocationId if it is not
         * blank, then the saved online check-in unless its id is empty or "0", then the newest
         * offline record, then (only when askStore is true, the default here) the store selected
         * before the task. The offline branch returns the record's storelocationid as it is, which
         * may itself be null.
         */
        fun getCheckedInOrAskStoreStoreLocationId(askStore: Boolean? = true): String? {
            var storeLocationId = DataSingletonHelper.getInstance().storeLocationId
            if (storeLocationId.isNullOrBlank().not()) {
                return DataSingletonHelper.getInstance().storeLocationId
            }
            // An empty id or "0" is treated as no online check-in, so the lookup falls through to
            // the offline record.
            storeLocationId = getCheckInOnlineStoreLocationId()?.storelocationid?.takeIf { TextUtils.isEmpty(it).not() && it != "0" }
            if (storeLocationId != null){
                return storeLocationId
            }
            val checkInOffline = getCheckInOffline()
            if (checkInOffline != null){
                return checkInOffline.storelocationid
            }

            if (askStore == true){
                storeLocationId = storeLocationIdOfAskStoreBeforeTheTask()
                if (storeLocationId != null){
                    return storeLocationId
                }
            }
            return null
        }

        /**
         * Builds a StoreModel from the same sources in the same order, except the singleton id,
         * which is not used here. Unlike the id lookup, askStore defaults to false, so the
         * pre-task store selection counts only when the caller asks for it. That store gets a null
         * check-in time.
         */
        fun getCheckedInStore(askStore: Boolean? = false): StoreModel? {
            var stores: StoreModel? = getCheckInOnlineStoreLocationId()?.let {
                if (TextUtils.isEmpty(it.storelocationid) || it.storelocationid == "0") null
                else StoreModel(it.storelocationid, it.location_name, it.address, it.offlineModel?.checkin_time)
                        .apply { corporateId = it.offlineModel?.corporateId }
            }
            // The online check-in wins over any offline record; the offline record is only read
            // when nothing usable is saved online.
            if (stores != null) return stores

            stores = getCheckInOffline()?.let {
                StoreModel(it.storelocationid, it.store_name, it.store_address, it.checkin_time)
                        .apply { corporateId = it.corporateId }
            }
            if (stores != null) return stores

            if (askStore == true){
                stores = DataSingletonHelper.getInstance().selectStoreModel?.let {
                    if (it.storeId.isNullOrBlank() || it.storeId == "0") null else StoreModel(it.storeId, it.storeName, it.address, null).apply {
                        corporateId = it.corporateId
                    }
                }
            }

            return stores
        }

        /**
         * Reads the user id, then the JSON stored under "CheckInDataModel_" plus that id, so each
         * user on the device has a separate saved check-in. Empty text or JSON that Gson cannot
         * parse returns null.
         */
        fun getCheckInOnlineStoreLocationId(): CheckInDataModel? {
            val userId = AppHelper.sp.getString("userid", "")
            val jsSaveCheckedInStoreModel = AppHelper.sp.getString("CheckInDataModel_$userId", "")
            if (!TextUtils.isEmpty(jsSaveCheckedInStoreModel)) {
                try {
                    return Gson().fromJson(jsSaveCheckedInStoreModel, CheckInDataModel::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return null
        }

        /**
         * Only the last row of allRecordOffline is checked. A check-in time of "0" on that row
         * means not checked in, and null is returned.
         */
        fun getCheckInOffline(): OfflineModel? {
            val records = AppHelper.dbHelper.allRecordOffline
            if (records != null && records.size > 0) {
                val curRecord = records[records.size - 1]
                if (curRecord.checkin_time != "0") return curRecord
            }
            return null
        }

        /**
         * A survey counts as done for a store when either offline table has a matching row. In the
         * check-in records, matching survey and store is enough; in the survey-id records,
         * finished_task must also be "1".
         */
        fun isTaskCompletedInSavedTask(surveyId: String?, storeLocationId: String?): Boolean {
            var checkInRecordOffline = AppHelper.dbHelper.allCheckInRecordOffline
            if (checkInRecordOffline == null) checkInRecordOffline = ArrayList()

            if (checkInRecordOffline.isNotEmpty()) {
                for (item in checkInRecordOffline) {
                    if (surveyId == item.task_surveyid
                            && isTheSameStore(storeLocationId, item.storelocationid)
                    ){
                        return true
                    }
                }
            }

            var surveyIdRecord = AppHelper.dbHelper.allSurveyIdRecord
            if (surveyIdRecord == null) surveyIdRecord = ArrayList()

            if (surveyIdRecord.isNotEmpty()) {
                for (item: SurveyIdRecordModel in surveyIdRecord) {
                    if (item.finished_task == "1" &&
                            surveyId == item.surveyid &&
                            isTheSameStore(storeLocationId, item.storelocationid)
                    ){
                        return true
                    }
                }
            }

            return false
        }

        /**
         * Check if 2 store location ids belong to the same store
         *
         * @return true if two store location arguments belong to the same store, otherwise false
         */
        fun isTheSameStore(storeLocationId1: String?, storeLocationId2: String?): Boolean {
            // Two blank or null ids count as the same store, as do equal strings; null and ""
            // match, "12" and "12" match, "12" and null do not.
            return ((storeLocationId1.isNullOrBlank() && storeLocationId2.isNullOrBlank())
                    || (storeLocationId1 == storeLocationId2)
                    )
        }

        /**
         * A null epoch is never today. Otherwise DateUtils.isToday compares the milliseconds
         * against the device's current day.
         */
        fun isToday(epoch: Long?): Boolean {
            return epoch?.let {
                DateUtils.isToday(it)
            } ?: false
        }

        @SuppressLint("CheckResult")
        fun insertCompletedSurvey(surveyId: String?) {
            // Nothing is recorded when no store can be resolved. The ask-store selection is
            // allowed here, since the default askStore is true.
            val storeLocationId = getCheckedInOrAskStoreStoreLocationId() ?: return
            Observable.just(AppHelper.getAppDatabase())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ appDatabase ->
                        appDatabase?.completedSurveyDao()?.let { completedSurveyDao ->
                            val userId = AppHelper.sp.getString("userid", "")
                            // The check-in time comes from getCheckedInTime, which only looks at
                            // real check-ins. If the store came only from the pre-task selection,
                            // for example id "7" with no check-in, checkInTime is stored as null.
                            completedSurveyDao.insert(CompletedSurvey(id = 0, surveyId = surveyId, storeLocationId = storeLocationId, date = System.currentTimeMillis(), userId = userId, checkInTime = getCheckedInTime(storeLocationId)))
                        }
                    }, {
                        Timber.d("DATABASE ==> ${it.message}")
                    })
        }

        @SuppressLint("CheckResult")
        fun isTaskCompleted(surveyId: String, checkInTime: String?): Boolean {
            var isTaskCompleted = false
            val userId = AppHelper.sp.getString("userid", "")
            AppHelper.getAppDatabase().completedSurveyDao().all.forEach { item ->
                if (item.surveyId == surveyId && item.userId == userId && item.checkInTime == checkInTime) {
                    isTaskCompleted = true
                    return@forEach
                }
            }
            return isTaskCompleted
        }

        @SuppressLint("CheckResult")
        fun refreshTaskList() {
            // Screens listening on the default EventBus react to RELOAD_TASK_LIST_TAB_FRAGMENT;
            // nothing here waits for them.
            val message = MessageEvent()
            message.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT
            EventBus.getDefault().post(message)
        }

        @SuppressLint("CheckResult")
        fun deleteCompletedSurvey(surveyId: String?, storeLocationId: String?) {
            // Both ids are required. The search then matches survey and store only, not user or
            // check-in time, and only the first matching row is deleted.
            if (storeLocationId == null || surveyId == null) return
            Observable.just(AppHelper.getAppDatabase())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ appDatabase ->
                        var completedSurvey: CompletedSurvey? = null
                        appDatabase?.completedSurveyDao()?.all?.forEach { item ->
                            if (item.surveyId == surveyId && item.storeLocationId == storeLocationId) {
                                completedSurvey = item
                                return@forEach
                            }
                        }
                        if (completedSurvey != null) {
                            appDatabase?.completedSurveyDao()?.delete(completedSurvey!!)
                            // The task list is reloaded only when a row was actually removed; this
                            // runs on the io thread, so the event is posted from there.
                            refreshTaskList()
                        }
                    }, {
                        Timber.d("DATABASE ==> ${it.message}")
                    })
        }

        /**
         * Removes every completed-survey row whose date is not today, for example a row saved just
         * before midnight once the day has changed. The list passed to Observable.just is read
         * when the method is called; the filtering and delete run on the io scheduler.
         */
        fun deleteCompletedSurveyYesterday() {
            Observable.just(AppHelper.getAppDatabase().completedSurveyDao().all)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ completedSurveysList ->
                        val completedSurveysListToDelete: ArrayList<CompletedSurvey> = ArrayList()
                        completedSurveysList.forEach { completedSurvey ->
                            if (!isToday(completedSurvey.date)) {
                                completedSurveysListToDelete.add(completedSurvey)
                            }
                        }
                        AppHelper.getAppDatabase().completedSurveyDao().delete(completedSurveysListToDelete)
                    }, {
                        Timber.d("DATABASE ==> ${it.message}")
                    })
        }

        fun findStoreModelByStoreLocationId(statusInOutModel: StatusInOutModel?, storeLocationId: String?): StoreModel? {
            // Looks for an exact, case-sensitive storelocationid match in the status model's store
            // list; a null model or list gives null.
            return statusInOutModel?.lstStore?.find { storeModel-> storeModel.storelocationid == storeLocationId }
        }

        fun isValidQRCodeCheckin(statusInOutModel: StatusInOutModel?, storeLocationId: String?): Boolean {
            // A QR check-in is accepted only when the scanned id is one of the stores in the
            // status model.
            return statusInOutModel?.lstStore?.find { storeModel-> storeModel.storelocationid == storeLocationId } != null
        }

        /**
         * The callback gets every saved store, or only those within
         * CreateRecordFragment.MAX_DISTANCE when allow_checkin_out_of_scope is anything other than
         * "1" (it defaults to "1"). On error it gets an empty list. In both cases the callback
         * runs on the io thread.
         */
        fun getStoreModelOffline(callback: (List<StoreModel?>) -> Unit) {
            Observable.just(AppHelper.getAppDatabase())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ appDatabase ->
                        var stores: List<StoreModel> = appDatabase.storeModelDao().getAll()
                        if (AppHelper.sp.getString("allow_checkin_out_of_scope", "1") != "1"){
                            stores = CreateRecordFragment.filterStoreByDistance(stores, CreateRecordFragment.MAX_DISTANCE) as List<StoreModel>
                        }
                        callback(stores)
                    }, {
                        callback(ArrayList())
                        (it as java.lang.Throwable).printStackTrace()
                    })
        }

        fun storeLocationIdOfAskStoreBeforeTheTask(): String?{
            // A selected store whose id is "0" counts as no selection.
            return DataSingletonHelper.getInstance().selectStoreModel?.storeId?.takeIf { it != "0" }
        }

        /**
         * Measures the current position against two store positions, the locally saved one and the
         * server's. It returns true only when both are farther than the distance setting. For
         * example, with a distance of 200, local 250 and server 150, the result is false. A
         * missing distance setting means 200; one that cannot be parsed means 0.
         */
        fun isOutOfScope(): Boolean {
            val curLat = AppHelper.sp.getString("current_latitude", "0")?.toDouble() ?: 0.0
            val curLong = AppHelper.sp.getString("current_longitude", "0")?.toDouble() ?: 0.0
            val curStoreLatitude = AppHelper.sp.getString("curStorelatitude", "0")?.toDouble() ?: 0.0
            val curStoreLongitude = AppHelper.sp.getString("curStorelongitude", "0")?.toDouble() ?: 0.0
            var dis: Float = DataSingletonHelper.distance2Points(curLat, curLong, curStoreLatitude, curStoreLongitude)
            val serverDis: Float = DataSingletonHelper.distance2Points(curLat, curLong, AppHelper.sp.getString("curStorelatitude_server", "0")?.toDouble(), AppHelper.sp.getString("curStorelongitude_server", "0")?.toDouble()).toFloat()
            val distance: Int = AppHelper.sp.getString("distance", "200")?.toIntOrNull() ?: 0
            var setcheckedin = false
            // Out of scope only when both the local and the server store positions are too far away
            if (dis > distance && serverDis > distance) setcheckedin = true
            return setcheckedin
        }

        fun getCheckedInStoreName(): String {
            // Uses getCheckedInStore with askStore false, so a store that was only selected before
            // a task gives an empty name.
            return getCheckedInStore()?.location_name ?: ""
        }

        fun isShowTaskListAfterCheckin(): Boolean {
            // Task lists are shown unless the mobile setting hideSurveysAfterCheckin is exactly
            // "1"; a missing setting shows them.
            return DataSingletonHelper.getInstance()?.mobileOtherSetting?.hideSurveysAfterCheckin != "1"
        }

        fun hasCheckedInOnlineOrOffline(): Boolean {
            // True for an online or offline check-in only; the pre-task store selection is not
            // counted.
            return getCheckedInStore() != null
        }

        fun enableDetectFakeGPS(): Boolean {
            // Fake-GPS detection and permission are separate flags, each on only when its
            // preference is "1"; isFakeGPS reads a stored boolean that defaults to false.
            return AppHelper.sp.getString("allow_checkin_detect_gps", "") == "1"
        }

        fun isAllowCheckinWithFakeGPS(): Boolean {
            return AppHelper.sp.getString("allow_checkin_with_fake", "") == "1"
        }

        fun isFakeGPS(): Boolean {
            return AppHelper.sp.getBoolean("is_fake_gps", false)
        }

        /**
         * Maps each store one-to-one onto a SelectStoreModel, using retail_id as the group id. A
         * null list gives an empty list.
         */
        fun storeModelsToSelectStoreModels(storeModels: List<StoreModel>?): List<SelectStoreModel?> {
            val selectStoreModels = ArrayList<SelectStoreModel?>()
            if (storeModels == null) return selectStoreModels

            for (store in storeModels) {
                val selectStore = SelectStoreModel()
                selectStore.storeId = store.storelocationid
                selectStore.storeName = store.location_name
                selectStore.address = store.address
                selectStore.groupId = store.retail_id
                selectStoreModels.add(selectStore)
            }

            return selectStoreModels
        }

        /**
         * Builds one group per distinct retail_id, named after the first store seen with that id.
         * Stores missing a channel name or retail id are skipped. For example, stores (A, r1), (B,
         * r1), (C, r2) give groups A/r1 and C/r2.
         */
        fun getStoreGroups(storeModels: List<StoreModel>?): List<SelectGroupModel> {
            val groups = ArrayList<SelectGroupModel>()
            if (storeModels == null) return groups

            for (store in storeModels) {
                if (store.channelName.isNullOrBlank() || store.retail_id.isNullOrBlank()) continue
                if (groups.isNotEmpty()) {
                    var storeExisting = false
                    groups.forEach{group->
                        if (group.storeGroupId == store.retail_id) {
                            storeExisting = true
                            return@forEach
                        }
                    }
                    if (storeExisting) continue
                }
                val group = SelectGroupModel()
                group.storeGroupName = store.channelName
                group.storeGroupId = store.retail_id
                groups.add(group)
            }

            return groups
        }

        fun startScanQRCode(context: Context, taskModel: TaskModel?) {
            val intent = Intent(context, ScanQRCodeActivity::class.java)
            val bundle = Bundle()
            val curTask: TaskModel? = taskModel
            // The task is passed to the scanner only when present; the result returns to the
            // calling Activity with MainActivity.REQUEST_SCAN_STORE_QR_CODE.
            if (curTask != null) bundle.putSerializable("task_model", curTask)
            intent.putExtras(bundle)
            (context as? Activity)?.startActivityForResult(intent, MainActivity.REQUEST_SCAN_STORE_QR_CODE)
        }

        fun getScannedStoreModel(scannedString: String): StoreModel? {
            return try {
                // Decrypts the scanned text with the encrypt_key preference and parses the result
                // as a StoreModel. A decryption or parse failure gives null instead of an
                // exception.
                val decrypt = Base64Decoder.decryptString(scannedString, AppHelper.sp.getString("encrypt_key", ""))
                Timber.d("QR_CODE_TEXT ==> $decrypt")
                Gson().fromJson(decrypt, StoreModel::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun isQRCodeCheckin(taskModel: TaskModel?): Boolean {
            // Only the value "1" marks a task as needing a QR check-in; null or any other value
            // gives false.
            val isQRCodeTask: Boolean = taskModel?.isQRCodeCheckin == "1"
            return isQRCodeTask
        }

        /**
         * Calls checkout only when checkoutAfterTime is a positive number of seconds and the
         * store's check-in time parses as epoch milliseconds, once that much time has passed. For
         * example, "600" with a check-in 11 minutes ago gives 660000 > 600000, so checkout runs.
         */
        fun checkToCheckoutAfterTime(checkout: () -> Unit) {
            val checkoutAfterTimeSeconds = DataSingletonHelper.getInstance()?.mobileOtherSetting?.checkoutAfterTime?.toIntOrNull()
            if (checkoutAfterTimeSeconds != null && checkoutAfterTimeSeconds > 0) {
                val checkedInTime = getCheckedInStore()?.checkin_time?.toLongOrNull()
                if (checkedInTime != null) {
                    val checkedInDurationMilliseconds = Calendar.getInstance().timeInMillis - checkedInTime
                    Timber.d("CHECKED_IN_DURATION ==> $checkedInDurationMilliseconds")
                    if (checkedInDurationMilliseconds > checkoutAfterTimeSeconds * 1000) {
                        checkout()
                    }
                }
            }
        }

        fun clearOnlineCheckinAndNotifyCheckout() {
            // The stored online check-in is cleared first, then ConfirmCheckoutFragment is told
            // that checkout is happening.
            AppUtils.clearOnlineCheckedIn()
            ConfirmCheckoutFragment.notifyCheckingOut()
        }

        fun isUseKm(): Boolean {
            val setting = DataSingletonHelper.getInstance()?.mobileOtherSetting?.distanceUnit
            // Kilometres are used only when distanceUnit is "1". Any other non-null value still
            // shows distance text, in miles.
            return setting == "1"
        }

        fun enableDistanceText(): Boolean {
            val setting = DataSingletonHelper.getInstance()?.mobileOtherSetting?.distanceUnit
            return setting != null
        }

        /**
         * A null distance gives null. Otherwise the metres are converted and then formatted, for
         * example 2500 m in km gives "2.5 km" with a one-decimal NumberFormat and unit "km".
         */
        fun distanceFormatted(distance: Float?, inKm: Boolean, numberFormat: NumberFormat, distanceUnit: String): String? {
            return distance?.let { d ->
                val distanceInCorrectUnit: Float = if (inKm) metersToKm(d) else metersToMiles(d)
                formatDistance(distanceInCorrectUnit, numberFormat, distanceUnit)
            }
        }

        fun formatDistance(distance: Float, numberFormat: NumberFormat, distanceUnit: String) = "${numberFormat.format(distance)} $distanceUnit"

        fun metersToKm(meters: Float) = meters / 1000

        /**
         * 1609.344 metres make one international mile, so 1609.344 becomes 1.
         */
        fun metersToMiles(meters: Float) = meters / 1609.344f

        fun getMandatoryTaskForEveryCheckIn(): List<TaskModel> {
            // The task list comes from the local database for the current user, with the online
            // flag passed through. Only tasks whose mandatoryBeforeCheckout is "1" are kept.
            val mainTaskList = AppHelper.dbHelper.getTaskListWithout1Time(AppHelper.sp.getString("userid", ""), AppHelper.isOnline())
            return mainTaskList.filter { taskModel -> taskModel.mandatoryBeforeCheckout == "1" }
        }

        /**
         * A null check-in time, or no current check-in, gives an empty list, so
         * isCompletedEntireRequiredTask then reports true. Otherwise each mandatory task not
         * completed for that check-in time is returned.
         */
        fun getTaskNotCompletedYet(checkInTime: String?): List<TaskModel> {
            val taskNotCompletedYetList = ArrayList<TaskModel>()
            checkInTime ?: return taskNotCompletedYetList

            if (!isCheckedIn()) return taskNotCompletedYetList

            getMandatoryTaskForEveryCheckIn().forEach { task ->
                if (!isTaskCompleted(task.surveyid, checkInTime)) taskNotCompletedYetList.add(task)
            }

            return taskNotCompletedYetList
        }

        private fun isCheckedIn(): Boolean {
            // Checked in means getCurrentCheckedInTime resolves a non-blank time, which needs a
            // real online or offline check-in.
            return getCurrentCheckedInTime().isNullOrBlank().not()
        }

        fun isCompletedEntireRequiredTask(checkInTime: String?): Boolean{
            return getTaskNotCompletedYet(checkInTime).isEmpty()
        }

        /**
         * Gives the check-in time only when the real checked-in store has the same id as the
         * argument; a store id from anywhere else gives null.
         */
        fun getCheckedInTime(storeLocationId: String?): String? {
            if (storeLocationId == null) return null

            return getCheckedInStore(false)?.takeIf { it.storelocationid == storeLocationId }?.checkin_time
        }

        fun getConfirmCheckoutTimelineFragmentTag() = ConfirmCheckoutTimelineFragmentTag

        fun showCheckoutRequiredTaskDialog(storeName: String?, fragmentManager: FragmentManager?, checkoutFunction: (() -> Unit)?) {
            // Any dialog already shown under the same tag is dismissed first, so only one is on
            // screen.
            fragmentManager?.findFragmentByTag(getConfirmCheckoutTimelineFragmentTag())?.let {
                (it as? ConfirmCheckoutTimelineFragment)?.dismiss()
            }
            // The dialog is built even without a fragment manager, but it is shown only when one
            // is given.
            val confirmCheckoutTimelineFragment = ConfirmCheckoutTimelineFragment(confirmClick = checkoutFunction, checkInTime = storeName, isDisplayTaskOnly = false)
            fragmentManager?.let {
                confirmCheckoutTimelineFragment.show(fragmentManager, getConfirmCheckoutTimelineFragmentTag())
            }
        }

        fun getCurrentCheckedInTime(): String? {
            // Resolves the store id without the ask-store fallback, then takes that store's time.
            // If the singleton id differs from the checked-in store, the result is null.
            return getCheckedInOrAskStoreStoreLocationId(false)?.let { getCheckedInTime(it) }
        }

        /**
         * Every offline model whose check-in time equals checkInTime gets the record id, both on
         * the object in memory and in the database row. A blank record id or a null list changes
         * nothing.
         */
        fun setRecordIdByCheckInTime(checkInOfflineModels: List<OfflineModel>?, recordId: String?, checkInTime: String?) {
            if (recordId.isNullOrBlank() || checkInOfflineModels == null) return

            checkInOfflineModels.forEach { curModel ->
                if (curModel.checkin_time == checkInTime) {
                    curModel.record_id = recordId
                    updateRecordIdToDB(curModel, recordId)
                }
            }
        }

        fun isValidRecordId(recordId: String?): Boolean{
            // Null and blank ids are both invalid; any other text is valid.
            return recordId?.isBlank() == false
        }

        private fun updateRecordIdToDB(checkedInModel: OfflineModel?, recordId: String?) {
            if (recordId.isNullOrBlank() ||checkedInModel == null) return
            // Only models that already have a database id are written; others keep only the
            // in-memory change.
            checkedInModel.id?.also { id ->
                AppHelper.dbHelper.updateRecordRecordId(id, recordId)
            }
        }

        fun isCheckedInOfflineSyncToOnline(checkInOfflineModel: OfflineModel?): Boolean{
            // True when the newest offline check-in has the same check-in time as the given model;
            // with no offline check-in the result is false.
            return getCheckInOffline()?.let { it.checkin_time == checkInOfflineModel?.checkin_time } ?: false
        }

        fun saveCheckInModel(checkedInModel: OfflineModel?){
            val model = checkedInModel ?: return
            // A null model, or one with storelocationid "-100", is not saved. Otherwise the work
            // goes to CreateRecordFragment.saveCheckInModel, with a null address passed as empty
            // text.
            if (model.storelocationid == "-100") return
            CreateRecordFragment.saveCheckInModel(model.store_address.orEmpty(), model.store_name, model.record_id, model.storelocationid, model, "")
        }

        fun currentLocationDetected() : Boolean {
            val curLat = AppHelper.sp.getString("current_latitude", "0")?.toDouble() ?: 0.0
            val curLong = AppHelper.sp.getString("current_longitude", "0")?.toDouble() ?: 0.0
            // A location counts as detected only when both stored coordinates are nonzero, so a
            // fix lying exactly on the equator or the prime meridian reads as undetected.
            if (curLat != 0.0 && curLong != 0.0) return true

            return false
        }

        /**
         * Checks whether the extras carry a non-blank checkin_option and record_id but no task.
         */
        fun isCheckInHasRecordIdWithoutTask(extras: Map<String, String>?): Boolean{
            var result = false
            if (extras != null) {
                val checkinOption = extras["checkin_option"]
                val recordId = extras["record_id"]
                val task = extras["task"]
                // For example, checkin_option "1" with record_id "55" and no task gives true;
                // adding task "9" gives false.
                result = checkinOption.isNullOrBlank().not() && recordId.isNullOrBlank().not() && task.isNullOrBlank()
            }
            return result
        }

        fun isAccessFineLocationGranted(context: Context?): Boolean{
            context ?: return false
            return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Check if precise location permission is granted if android version is >= 12
         */
        fun preciseLocation(context: Context?): String?{
            // On Android 12 (API 31) and later, precise location is reported by the fine-location
            // permission: "1" if granted, "0" if not. Earlier versions give null.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) if (isAccessFineLocationGranted(context)) "1" else "0" else null
        }

        fun updatePreciseLocation(context: Context?){
            // Below API 31 nothing is sent. Otherwise a JSON array with one precise_location entry
            // is posted as the "permission" field, and both success and failure are ignored.
            preciseLocation(context)?.let {
                val permission: ArrayList<PermissionModel> = ArrayList()
                permission.add(PermissionModel("precise_location", it))
                val hashMap = HashMap<String, String>()
                hashMap["permission"] = Gson().toJson(permission)
                HttpRetrofitClientBase.getInstance().executePost("/retail/UpdateUserPermission", hashMap, object : BaseObserver<String?>(false) {
                    override fun onFailure(e: Throwable, errorMessage: String?) {
                    }

                    override fun onSuccess(`object`: JSONObject?, hintMessage: String?) {}
                })
            }
        }
    }
}
