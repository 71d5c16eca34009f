/*
 * Shows a paged list of the user's notifications loaded from the server, lets the user open or
 * swipe-delete each one, and routes an opened item by its type_2 code to a dialog, a MainActivity
 * screen or a task flow. initView wires the adapter, a swipe-to-delete ItemTouchHelper and
 * PaginationDelegateManual, then getNotification(0) loads the first page; later pages arrive
 * through paginationListener with an offset. Reading or deleting unread items updates both the
 * adapter row and the activity's badge counts through EventBus MessageEvents. The companion object
 * holds helpers usable without a fragment instance, such as fetching a notification detail and
 * then showing a promotion or library dialog.
 */
package com.torraro.retail.fragment.notification

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.adapters.RVAdapterTaskList
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.dialog.TaskDetailDialog
import com.torraro.retail.event.ShowRandomCheckEvent
import com.torraro.retail.fragment.notification.adapter.OnItemClickListening
import com.torraro.retail.fragment.notification.adapter.SwipeToDeleteCallback
import com.torraro.retail.fragment.taskList.LibraryFragment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.NotificationData
import com.torraro.retail.models.PushModel
import com.torraro.retail.models.TaskModel
import com.torraro.retail.models.noti.NotificationDetailResponse
import com.torraro.retail.models.parser.GetActivitiesNotification
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.sufficientlysecure.htmltextview.HtmlTextView

class NotificationFragment : LazyFragment() {
    /**
     * Set in onAttach and cleared in onDetach, so network callbacks check it and return early once
     * the fragment has left its host.
     */
    private var activity: MainActivity? = null
    private var rvAdapterNoti: NotificationAdapter? = null
    /**
     * Page size sent as the "limit" parameter on every list request.
     */
    private val LIMIT = 20
    /**
     * Ids of unread items swiped away whose delete request has not succeeded yet;
     * deletedNotification removes an id on success and only then posts a badge decrease, so read
     * items never change the badge.
     */
    private val unreadDeletingIds: MutableSet<String> =
        java.util.Collections.synchronizedSet(HashSet<String>())
    private val data: MutableLiveData<Any> = MutableLiveData<Any>()
    /**
     * Created on first access, which happens when delegate below is constructed; loadNextPage
     * forwards the delegate's offset straight to getNotification.
     */
    private val paginationListener by lazy {
        object : PaginationDelegateManual.PaginationListener {
            override fun loadNextPage(page: Int, total: Int, offset: Int) {
                getNotification(offset)
            }

            override fun onPagingRefresh() {
                // Pull-to-refresh reloads from offset 0 only when online; offline it just stops
                // the spinner so it does not spin forever.
                if (AppHelper.isOnline()) getNotification(0)
                else requireView().findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
            }

        }
    }
    /**
     * Paging state lives here: requestFinish calls setLoaded after each response, and
     * getNotification sets isEndByManual from the server's is_end flag.
     */
    private val delegate = PaginationDelegateManual(paginationListener, false)

    /**
     * Left empty; the first load is started by initView from onViewCreated instead.
     */
    override fun startLoadingData() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tells MainActivity over EventBus that this screen is open; onDestroyView posts the
        // matching false event.
        setEventToMainActivity(true)
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_notification_v2, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view?.findViewById<AppCompatImageView>(R.id.iv_back_icon)?.setOnClickListener {
            activity?.onBackPressed()
        }

    }

    /**
     * Needs the inflated view because of requireView, so it runs from onViewCreated; it finishes
     * by requesting the first page.
     */
    private fun initView() {
        val notiLayoutManager = LinearLayoutManager(activity)
        rvAdapterNoti = NotificationAdapter(object : OnItemClickListening {
            override fun onItemClicked(item: ItemChangeAble) {
                item.let {
                    if (it is NotificationData) {
                        // Items whose type qualifies and that carry an id are fetched again from
                        // the server and routed with the fresh data; otherwise the local item is
                        // routed and, if unread, marked read on the server. For example type_2
                        // "26" is never fetched and opens NotificationDialog directly.
                        if (isGetNotificationDetail(it.type_2, it.notificationHistoryId)) {
                            getNotificationDetail(it.notificationHistoryId)
                        } else {
                            clickedDetail(it)

                            if (isNotReadYet(it)) {
                                // update isRead = 1
                                updatedNotification(it.notificationHistoryId)
                            }

                        }
                        // Runs in both branches, before any detail response, so the row turns read
                        // and the badge drops at once.
                        if (isNotReadYet(it)) {
                            // update isRead = 1 on Local
                            updateReadOnLocal(it.notificationHistoryId)
                        }

                    }
                }
            }
        }, object : OnItemClickListening {
            // Second listener passed to the adapter; clicks reported through it do nothing.
            override fun onItemClicked(item: ItemChangeAble) {

            }
        })
        val swipeCallback = object : SwipeToDeleteCallback(activity) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                val item = rvAdapterNoti?.getCurrentItem(position) as NotificationData?

                item?.let {
                    // Recorded before the request so the success callback knows this deletion
                    // should lower the badge.
                    if (isNotReadYet(it)) unreadDeletingIds.add(it.notificationHistoryId)
                    deletedNotification(it.notificationHistoryId)
                    // The row leaves the list at once, whatever the server later answers.
                    rvAdapterNoti?.removeCurrentItem(it)
                }

            }
        }

        val itemTouchHelper = ItemTouchHelper(swipeCallback)

        requireView().findViewById<RecyclerView>(R.id.rc_notification).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rc_notification)?.isNestedScrollingEnabled =
            false
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.rc_notification))
        requireView().findViewById<RecyclerView>(R.id.rc_notification)?.layoutManager =
            notiLayoutManager

        // Paging is attached after the layout manager is set on the same RecyclerView.
        delegate.setupRecyclerView(
            requireView().findViewById(R.id.rc_notification),
            rvAdapterNoti!!,
            false,
            10
        )

        delegate.setupSwipeRefreshLayout(requireView().findViewById(R.id.swipeContainer))

        getNotification(0)
    }

    /**
     * Routes by the string code in type_2; any code not listed falls to the final branch, which
     * opens the item as a task. For example "8" closes this screen, stores the reload flag and
     * task id, then posts RELOAD_TIMELINE followed by PUSH_NEW_TASK.
     */
    private fun clickedDetail(it: NotificationData) {
        if (it.type_2 == "10") {
            gotoPromotionDialog(it, childFragmentManager)
        } else if (it.type_2 == "11" ||
            it.type_2 == "8" ||
            it.type_2 == "9"
        ) {
            // Leaves the notification screen first, so what follows appears on the screen
            // underneath.
            activity?.onBackPressed()
            // Two separate editors with apply, so both values are written asynchronously.
            AppHelper.sp.edit().putBoolean("reload_timeline", true).apply()
            AppHelper.sp.edit().putString("task_id", it.taskId).apply()
            var event = MessageEvent()
            event.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE
            event.content = it.taskId
            EventBus.getDefault().post(event)
            event = MessageEvent()
            event.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NEW_TASK
            EventBus.getDefault().post(event)
            DataSingletonHelper.getInstance().isPreventTaskList = true
        } else if (it.type_2 == "5") {
            // this type has no action
        } else if (it.type_2 == "29" ||
            it.type_2 == "6"
        ) {
            activity?.showAttendance()
        } else if (it.type_2 == "7") {
            val taskId = it.taskId
            if (taskId != null) {
                // Returns without showing anything when the fragment is no longer attached.
                showTaskDetail(taskId, activity?.supportFragmentManager ?: return)
            }
        } else if (it.type_2 == "28" ||
            it.type_2 == "30" ||
            it.type_2 == "0"
        ) {
            // Info dialog with only an OK button: the title row is hidden when blank and the body
            // prefers HTML, then plain text, then an empty string.
            val builder = AlertDialog.Builder(activity)
            val dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_notification_confirm, null)
            builder.setView(dialogView)
            dialogView?.findViewById<TextView>(R.id.tvFullName)?.text = it.title
            dialogView?.findViewById<TextView>(R.id.tvFullName)?.visibility =
                if (!it.title.isNullOrBlank()) View.VISIBLE else View.GONE
            val messageHtml = it.messageHtml
            dialogView?.findViewById<HtmlTextView>(R.id.tvMessage)?.setHtml(
                if (messageHtml != null && messageHtml.isNotBlank()) messageHtml else it.message ?: ""
            )
            dialogView?.findViewById<TextView>(R.id.btnCancel)?.visibility = View.GONE
            val dialog = builder.create()
            dialog.show()
            // OK only dismisses; the dialog is already showing when the listener is set.
            dialogView?.findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
                dialog.dismiss()
            }
        } else if (it.type_2 == "1") {
            activity?.onShowRandomCheck(ShowRandomCheckEvent())
        } else if (it.type_2 == "25") {
            activity?.onBackPressed()
            activity?.showNotificationTab(it.taskId)
            activity?.refreshTicketTimeline()
        } else if (it.type_2 == "26") {
            showNotificationDialog(it)
        } else if (it.type_2 == "27") {
            activity?.onBackPressed()
            activity?.showAttendanceRequest(it.attendanceId)
        } else if (it.type_2 == "12") {
            // Returns silently when there is no host activity.
            showDialogMessage(
                it.title,
                it.message,
                activity ?: return
            )
        } else {
            activity?.onBackPressed()
            // The item's url fills both image and cint_survey_url on the task model.
            val model = TaskModel()
            model.title = it.title
            model.image = it.url
            model.cint_survey_url = it.url
            model.verificationtype = it.verificationtype
            model.surveyid = it.surveyId
            model.brief = it.brief
            model.delivery_type = it.delivery_type
            model.isQRCodeCheckin = it.isQRCodeCheckin
            model.repeatTask = it.repeatTask
            model.askStoreBeforeTask = it.askStoreBeforeTask

            // The model is stored in the singleton before onClickItem runs, and task-list handling
            // is flagged to be prevented afterwards.
            val dataSingletonHelper = DataSingletonHelper.getInstance()
            dataSingletonHelper.taskModel = model
            RVAdapterTaskList.onClickItem(model, activity)
            DataSingletonHelper.getInstance().isPreventTaskList = true
        }
    }

    private fun setEventToMainActivity(isOpenFragment: Boolean) {
        val event = MessageEvent()
        event.isOpenFragment = isOpenFragment
        event.messageEventEnum = MessageEvent.MessageEventEnum.NOTIFICATION_FRAGMENT
        EventBus.getDefault().post(event)
    }

    /**
     * Offset 0 means a refresh: the delegate flag is cleared, the spinner shown and the adapter
     * data replaced; a positive offset appends. For example offset 0 sends
     * {"offset":"0","limit":"20"}.
     */
    fun getNotification(offset: Int) {
        val parameters = HashMap<String, String>()
        parameters["offset"] = "" + offset
        parameters["limit"] = "" + LIMIT

        if (offset == 0) {
            delegate.clearFlat()
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.let { it.isRefreshing = true }

        }
        HttpRetrofitClientBase.getInstance().executePost("retail/UserNotifications",
            parameters, object : BaseObserver<String?>(true) {
                // On failure the request still finishes on the UI thread, stopping the spinner and
                // letting the delegate load again.
                override fun onFailure(e: Throwable, errorMsg: String) {
                    if (activity == null) {
                        return
                    }
                    activity?.hideWaiting()

                    activity?.runOnUiThread(Runnable { requestFinish() })

                    return

                }

                override fun onSuccess(result: JSONObject, response: String) {
                    if (activity == null) {
                        return
                    }
                    activity?.hideWaiting()

                    val gson = Gson()
                    activity?.runOnUiThread {
                        // Parsing happens inside the UI-thread block, right before the adapter is
                        // touched.
                        val data = gson.fromJson(response, GetActivitiesNotification::class.java)

                        // Only the exact string "1" ends paging; any other or missing value leaves
                        // more pages possible.
                        delegate.isEndByManual = data?.is_end == "1"

                        // A missing list leaves the adapter as it was, but requestFinish below
                        // still runs.
                        if (data != null && data.notificationList != null) {
                            if (offset > 0) {
                                rvAdapterNoti?.updateLoadMoreData(data.notificationList)
                            } else {
                                rvAdapterNoti?.updateData(data.notificationList)
                            }
                        }

                        // update layout for swipe
                        requestFinish()

                        // Counts arrive as strings; non-numeric ones are skipped, so "5" sets 5
                        // and "abc" leaves the badge alone.
                        data?.unreadNotification?.let {
                            it.toIntOrNull()?.let {
                                updateUnreadNotification(it)
                            }
                        }
                        data?.unreadActions?.let {
                            it.toIntOrNull()?.let {
                                updateUnreadActions(it)
                            }
                        }


                    }
                }
            })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host other than MainActivity makes this cast throw.
        activity = context as MainActivity
    }

    override fun onDetach() {
        super.onDetach()
        activity = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setEventToMainActivity(false)
    }

    fun getMainActivity(): MainActivity? {
        return activity
    }

    /**
     * Marks the matching row read and redraws only that row, then lowers the badge and cancels the
     * system notification with the same id.
     */
    fun updateReadOnLocal(notificationHistoryId: String) {
        // Update UI
        rvAdapterNoti?.getCurrentData()?.filterIsInstance<NotificationData>()?.find { it.notificationHistoryId == notificationHistoryId }
            ?.let {
                it.isRead = 1
                val indexChanged = rvAdapterNoti?.getCurrentData()?.indexOf(it)
                // The elvis return leaves the whole method, skipping the badge and cancel steps,
                // but only when the adapter data is null.
                rvAdapterNoti?.notifyItemChanged(indexChanged ?: return)
            }

        decreaseBadge()

        cancelNotification(notificationHistoryId, activity)

    }

    /**
     * Fetches the detail, routes the result through clickedDetail on the UI thread and toggles the
     * activity's waiting indicator around the request.
     */
    private fun getNotificationDetail(id: String) {
        getNotificationDetail(id, {
            activity?.runOnUiThread {
                if (it != null) clickedDetail(it)
            }
        }, {
            activity?.runOnUiThread {
                if (it) {
                    activity?.showWaiting()
                } else {
                    activity?.hideWaiting()
                }
            }
        })
    }

    /**
     * True only when isRead is exactly 0; a null isRead counts as already read.
     */
    private fun isNotReadYet(it: NotificationData) =
        it.isRead != null && it.isRead != null && it.isRead == 0

    /**
     * Passes the item as JSON under "push_model" and asks the dialog not to mark it read.
     */
    fun showNotificationDialog(notificationData: NotificationData) {

        val notificationDialog = NotificationDialog()
        val config = Bundle()
        config.putString("push_model", Gson().toJson(notificationData))
        config.putBoolean("is_set_read_notification", false)
        notificationDialog.arguments = config
        notificationDialog.show(childFragmentManager, "")
    }

    /**
     * Marks the item read on the server; either outcome only hides the waiting indicator.
     */
    private fun updatedNotification(s: String) {

        val parameters = HashMap<String, String>()
        parameters["notification_history_id"] = s

        HttpRetrofitClientBase.getInstance().executePost("Retail/UpdateNotificationHistory",
            parameters,
            object : BaseObserver<String?>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    if (activity == null) {
                        return
                    }
                    activity?.hideWaiting()
                }

                override fun onSuccess(result: JSONObject, response: String) {
                    if (activity == null) {
                        return
                    }
                    activity?.hideWaiting()


                }
            })

    }

    /**
     * A blank id sends no request.
     */
    private fun deletedNotification(s: String) {
        if (TextUtils.isEmpty(s)) return
        val parameters = HashMap<String, String>()
        parameters["notification_history_id"] = s

        HttpRetrofitClientBase.getInstance().executePost("Retail/DeleteNotificationHistory",
            parameters,
            object : BaseObserver<String?>(true) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                    if (activity == null) {
                        return
                    }
                    activity?.hideWaiting()
                }

                override fun onSuccess(result: JSONObject, response: String) {
                    if (activity == null) {
                        return
                    }
                    activity?.hideWaiting()
                    // remove returns true only for ids added in onSwiped, so each unread deletion
                    // lowers the badge once; on failure the id stays in the set.
                    if (unreadDeletingIds.remove(s)) {
                        val event = MessageEvent()
                        event.messageEventEnum =
                            MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_BADGE_DECREASE
                        EventBus.getDefault().post(event)
                    }

                }
            })

    }

    /**
     * A null count changes nothing; otherwise the activity shows the count as text and stores it.
     */
    fun updateUnreadNotification(integer: Int?) {
        integer?.let {
            activity?.showNotificationInfo(true, it.toString())
            activity?.setNumOfNoti(it)
        }
    }

    fun updateUnreadActions(integer: Int?) {
        integer?.let {
            activity?.setNumberOfAction(it)
        }
    }

    /**
     * Called after both success and failure so the delegate accepts the next page request and the
     * spinner stops.
     */
    fun requestFinish() {
        delegate.setLoaded()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.let { it.isRefreshing = false }
    }

    companion object {

        /**
         * Shows nothing when the context is not an AppCompatActivity, since the dialog needs its
         * fragment manager.
         */
        fun showDialogMessage(title: String?, message: String?, context: Context) {
            val baseDialog = BaseWhiteDialog(
                title,
                message,
                null,
                null,
                true,
                null,
                null
            )
            (context as? AppCompatActivity)?.let {
                baseDialog.show(it.supportFragmentManager, "BaseWhiteDialog")
            }
        }

        /**
         * A null taskId shows nothing.
         */
        fun showTaskDetail(taskId: String?, childFragmentManager: FragmentManager) {
            if (taskId != null) {
                TaskDetailDialog(taskId).show(childFragmentManager, "TaskDetailDialog")
            }
        }

        /**
         * Posts one badge-decrease event; updateReadOnLocal and the promotion helpers both use it.
         */
        fun decreaseBadge() {
            val event = MessageEvent()
            event.messageEventEnum =
                MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_BADGE_DECREASE
            EventBus.getDefault().post(event)
        }

        /**
         * The system notification id is the history id parsed as Int, so "123" cancels
         * notification 123 and a non-numeric id cancels nothing.
         */
        fun cancelNotification(notificationHistoryId: String, activity: Activity?) {
            val id = notificationHistoryId.toIntOrNull()
            id?.let {
                val notificationManager: NotificationManager? =
                    activity?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                notificationManager?.cancel(it)
            }

        }

        /**
         * True when the type is not "0", "28" or "26" and the id is non-blank; ("10","55") is
         * true, ("26","55") and ("10"," ") are false, and a null type passes the type check.
         */
        fun isGetNotificationDetail(type2: String?, notificationHistoryId: String?) =
            (type2 != "0" && type2 != "28" && type2 != "26")
                    && (notificationHistoryId != null && notificationHistoryId.isNotBlank())

        /**
         * showProgress(true) runs before the request and showProgress(false) on either outcome;
         * onSuccess runs only when the parsed response has non-null data, and callers in this file
         * post back to the UI thread themselves.
         */
        fun getNotificationDetail(
            id: String,
            onSuccess: (NotificationData?) -> Unit,
            showProgress: ((Boolean) -> Unit)? = null,
            onError: (() -> Unit)? = null
        ) {
            showProgress?.let {
                it(true)
            }

            val parameters = HashMap<String, String>()
            parameters["notification_history_id"] = id
            HttpRetrofitClientBase.getInstance()
                .executePost("Retail/UserNotificationDetail", parameters,
                    object : BaseObserver<String?>(true) {
                        override fun onFailure(e: Throwable, errorMsg: String) {
                            showProgress?.let {
                                it(false)
                            }
                            onError?.let {
                                it()
                            }
                        }

                        override fun onSuccess(result: JSONObject, response: String) {
                            showProgress?.let {
                                it(false)
                            }
                            val data = Gson().fromJson(
                                response,
                                NotificationDetailResponse::class.java
                            )
                            data?.data?.let {
                                onSuccess(it)
                            }
                        }
                    })
        }

        /**
         * Fetches the detail and shows a promotion dialog for type_2 "10" or a library detail for
         * "31"; if the request fails it falls back to the PushModel's own type and content. The
         * empty second lambda means no progress indicator, and the badge drops on either path when
         * isUpdateReadMessage is true.
         */
        fun getDetailThenShowPromotion(
            pushModel: PushModel,
            activity: Activity?,
            childFragmentManager: FragmentManager?,
            isUpdateReadMessage: Boolean?
        ) {
            val notificationHistoryId = pushModel.notificationHistoryId

            getNotificationDetail(notificationHistoryId, {
                activity?.runOnUiThread {
                    it?.let {data ->
                        childFragmentManager?.let {manager ->
                            if (data.type_2 == "10") {
                                gotoPromotionDialog(data, manager)
                            } else if (data.type_2 == "31") {
                                LibraryFragment.showLibraryDetail(data, manager)
                            }

                        }
                    }

                    if (isUpdateReadMessage == true) {
                        NotificationPromotionDialog.badgeDecrease()
                    }
                }
            }, {

            }, {
                activity?.runOnUiThread {
                    if (pushModel.type == "10")
                        showPromotionDialog(pushModel, childFragmentManager)
                    else if (pushModel.type == "31")
                        showLibraryDialog(pushModel, childFragmentManager)
                    if (isUpdateReadMessage == true) {
                        NotificationPromotionDialog.badgeDecrease()
                    }
                }
            })
        }

        /**
         * Copies the list item's display fields into a PushModel so the same promotion dialog
         * serves list items and pushes; nothing is shown without a manager.
         */
        fun gotoPromotionDialog(
            item: NotificationData, manager: FragmentManager?
        ) {
            val model = PushModel().apply {
                title = item.title
                body = item.message
                bodyHtml = item.messageHtml
                youtubeId = item.youtubeId
                imagesList = item.images
                attachmentsList = item.attachment
                formattedDate = item.formattedDate
            }
            val dialog: DialogFragment = NotificationPromotionDialog(model)
            manager?.let {
                dialog.show(it, "NotificationPromotionDetailDialog")
            }
        }

        /**
         * Shows the push content as is, without any server request; both a null model and a null
         * manager skip it.
         */
        fun showPromotionDialog(model: PushModel?, manager: FragmentManager?) {
            model?.let {
                val dialog: DialogFragment = NotificationPromotionDialog(it)
                manager?.let {
                    dialog.show(it, "")
                }
            }
        }


        /**
         * Like showPromotionDialog but opens LibraryDetailDialog under its own tag.
         */
        internal fun showLibraryDialog(model: PushModel?, manager: FragmentManager?) {
            model?.let {
                val dialog: DialogFragment = LibraryDetailDialog(it)
                manager?.let {
                    dialog.show(it, "LibraryDetailDialog")
                }
            }


        }
    }
}
