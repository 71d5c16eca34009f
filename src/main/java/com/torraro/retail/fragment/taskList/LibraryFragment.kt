/*
 * Shows library notifications grouped by category in an expandable list, and lets the user open an
 * item or load the rest of a category. LazyFragment calls startLoadingData, which sets up the
 * adapter and swipe refresh and then posts to Retail/UserLibraries. The reply is parsed with Gson,
 * and each group gets a trailing placeholder entry where needed. The groups then replace the
 * shared sources list, the adapter is notified, and every group is expanded. Tapping an item
 * fetches its detail and shows a dialog, while tapping a placeholder fetches the full category and
 * replaces that group's entries. EventBus events either reload at once or set isHasToRefresh so
 * that onResume reloads later.
 */
package com.torraro.retail.fragment.taskList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ExpandableListView
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torraro.retail.R
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.fragment.notification.LibraryDetailDialog
import com.torraro.retail.fragment.notification.NotificationFragment
import com.torraro.retail.fragment.notification.NotificationPromotionDialog
import com.torraro.retail.fragment.taskList.adapter.LibraryAdapter
import com.torraro.retail.fragment.taskList.model.NotificationGroup
import com.torraro.retail.fragment.taskList.model.UserLibraryAllNotificationResponse
import com.torraro.retail.fragment.taskList.model.UserLibraryResponse
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.NotificationData
import com.torraro.retail.models.PushModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class LibraryFragment : LazyFragment() {
    /**
     * The adapter reads this list directly, so it is changed in place and each change is followed
     * by notifyDataSetChanged.
     */
    val sources: ArrayList<NotificationGroup> = arrayListOf()
    /**
     * The adapter is built on first access in initAdapter. The first lambda handles item taps and
     * the second handles taps on placeholder entries.
     */
    val adapter: LibraryAdapter by lazy {
        LibraryAdapter(sources, {
            getNotificationDetail(it.notificationHistoryId)
            // Only items whose isRead is 0 go through updateRead, which lowers the badge and
            // cancels the system notification.
            if (it.isRead == 0) {
                updateRead(it)
            }
        }, {
            loadViewMore(it)
        })
    }

    companion object {
        /**
         * Copies the item's display fields into a PushModel. An item with type_2 equal to "10"
         * opens NotificationPromotionDialog, and any other item opens LibraryDetailDialog. If the
         * manager is null, no dialog is shown.
         */
        fun showLibraryDetail(item: NotificationData, childFragmentManager: FragmentManager?) {
            val pushModel = PushModel()
            pushModel.title = item.title
            pushModel.body = item.message
            pushModel.bodyHtml = item.messageHtml
            pushModel.youtubeId = item.youtubeId
            pushModel.imagesList = item.images
            pushModel.attachmentsList = item.attachment
            pushModel.formattedDate = item.formattedDate
            pushModel.categoryName = item.categoryName
            val dialog =
                if (item.type_2 == "10") NotificationPromotionDialog(pushModel) else LibraryDetailDialog(
                    pushModel
                )
            childFragmentManager?.let { dialog.show(it, "LibraryDetailDialog") }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    override fun startLoadingData() {
        initAdapter()
        initSwipeRefresh()
        getLibrary()
    }

    fun initAdapter() {
        // Returning true from the group click listener consumes the tap, so a group header cannot
        // be collapsed. Together with expandAll, this keeps every group open.
        view?.findViewById<ExpandableListView?>(R.id.lv_library)?.setAdapter(adapter)
        view?.findViewById<ExpandableListView?>(R.id.lv_library)
            ?.setOnGroupClickListener { parent, v, groupPosition, id -> true }
    }

    fun initSwipeRefresh() {
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)
            ?.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)
            ?.setOnRefreshListener {
                getLibrary()
            }
    }

    fun getLibrary() {
        val params = HashMap<String, String>()
        val url = "Retail/UserLibraries"
        // The spinner is turned on before the request, and both onSuccess and onFailure turn it
        // off again.
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)?.isRefreshing = true
        HttpRetrofitClientBase.getInstance()
            .executePost(url, params, object : BaseObserver<String>(true) {
                public override fun onSuccess(jsonObject: JSONObject, json: String) {
                    // Results are moved to the UI thread through the activity. Once the fragment
                    // is detached, activity is null and the result is dropped.
                    activity?.runOnUiThread {
                        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)?.isRefreshing =
                            false
                        val response =
                            Gson().fromJson(json, UserLibraryResponse::class.java)
                        // When the reply has no data, the current list is left as it is.
                        response?.data?.let {
                            // Placeholders are added before copying, so they end up inside
                            // sources. For example, a group with viewMore "1" and 3 entries
                            // becomes a group with 4 entries.
                            addViewMore(it)
                            sources.clear()
                            sources.addAll(it)
                            adapter.notifyDataSetChanged()
                            expandAll()
                        }
                    }
                }

                public override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)?.isRefreshing =
                            false
                    }
                }
            })
    }

    // Appends a "view more" item to groups that have more entries or none at all
    fun addViewMore(data: List<NotificationGroup>?) {
        // A group with viewMore "1" gets a placeholder whose isShowEmptyMessage is false. A group
        // with an empty list gets a placeholder with isShowEmptyMessage true. A group whose list
        // is null gets nothing, because the add call is skipped.
        data?.forEach {
            if (it.viewMore == "1" || it.notification.isNullOrEmpty()) {
                // The group id is stored as categoryId, and loadViewMore later uses it both as the
                // request parameter and to find the group again.
                val emptyData = NotificationData(it.id.toString())
                emptyData.categoryId = it.id.toString()
                emptyData.isViewMoreView = true
                emptyData.isShowEmptyMessage = it.notification.isNullOrEmpty()
                it.notification?.add(emptyData)
            }
        }
    }


    private fun getNotificationDetail(notificationId: String) {
        // The first lambda receives the fetched NotificationData and shows it through
        // showLibraryDetail on the UI thread.
        NotificationFragment.Companion.getNotificationDetail(notificationId, {
            activity?.runOnUiThread {
                it?.let { it1 -> showLibraryDetail(it1, childFragmentManager) }
            }
        }, { })
    }

    fun updateRead(data: NotificationData?) {
        // Each call lowers the badge once, then cancels the system notification that matches the
        // history id.
        NotificationFragment.Companion.decreaseBadge()
        data?.notificationHistoryId?.let {
            NotificationFragment.Companion.cancelNotification(it, activity)
        }
    }

    fun expandAll() {
        // The loop covers every group the adapter reports. Each expandGroup call has its own try
        // block, so one failure does not stop the other groups from expanding.
        val count: Int = adapter.groupCount
        for (position in 0 until count) {
            try {
                view?.findViewById<ExpandableListView?>(R.id.lv_library)
                    ?.expandGroup(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadViewMore(item: NotificationData) {
        val params = HashMap<String, String>()
        // A null categoryId is sent as an empty string.
        params["library_category_id"] = item.categoryId.orEmpty()
        val url = "Retail/UserLibraryAllNotification"
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)?.isRefreshing = true
        HttpRetrofitClientBase.getInstance()
            .executePost(url, params, object : BaseObserver<String>(true) {
                public override fun onSuccess(jsonObject: JSONObject, json: String) {
                    activity?.runOnUiThread {
                        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)?.isRefreshing =
                            false
                        val response =
                            Gson().fromJson(json, UserLibraryAllNotificationResponse::class.java)
                        response?.data?.let { notificationMoreViewList ->
                            val group = sources.find { it.id == item.categoryId }
                            group?.notification?.clear()
                            group?.notification?.addAll(notificationMoreViewList)
                            adapter.notifyDataSetChanged()
                            expandAll()
                        }
                    }
                }

                public override fun onFailure(e: Throwable, errorMsg: String) {
                    activity?.runOnUiThread {
                        view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)?.isRefreshing =
                            false
                    }
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // LIBRARY reloads at once when visible and defers the reload otherwise. PUSH_PROMOTION
        // only sets the deferred flag while the fragment is hidden and never reloads directly.
        when (messageEvent.messageEventEnum) {
            MessageEvent.MessageEventEnum.LIBRARY -> {
                if (isVisibleToUser) {
                    getLibrary()
                } else {
                    isHasToRefresh = true
                }
            }
            MessageEvent.MessageEventEnum.PUSH_PROMOTION -> {
                if (!isVisibleToUser) {
                    isHasToRefresh = true
                }
            }
            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so events arrive even when no view
        // exists. In that case the view lookups in getLibrary return null.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so any number of deferred events lead to a single
        // reload on resume.
        if (isHasToRefresh) {
            isHasToRefresh = false
            getLibrary()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
