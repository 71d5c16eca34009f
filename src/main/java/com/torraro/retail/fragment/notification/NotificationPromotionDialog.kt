/*
 * Shows a push notification as a full-screen dialog with a date, title, message, tappable
 * attachments and a pager. The pager holds an optional video page followed by one page per image.
 * onActivityCreated binds the PushModel through the open initViewPager and makes the root view and
 * the OK button dismiss the dialog. When isUpdateReadMessage is set, it also reports the
 * notification as read. The companion posts that report to the server and, on success, publishes a
 * badge-decrease event on EventBus.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.OnItemClickListening
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.models.PushModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.view.TextViewHTML
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * The class is open, and so is initViewPager, so a subclass can replace how content is bound.
 * Because every parameter has a default, a no-argument constructor also exists; it leaves
 * pushModel null and isUpdateReadMessage false.
 */
open class NotificationPromotionDialog @SuppressLint("ValidFragment") constructor(
    private val pushModel: PushModel? = null,
    private val isUpdateReadMessage: Boolean = false
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_dialog_notification_promotion, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, com.torraro.retail.R.style.DialogFullScreen)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pushModel?.let {
            initData(it)
        }
        clickEvents()
        // The steps run in order: binding, then click wiring, then an optional read report. The
        // read report does not touch the views.
        if(isUpdateReadMessage) updateReadMessages()
    }

    private fun initData(model: PushModel) {
        initViewPager(model)
    }

    open fun initViewPager(pushModel: PushModel) {
        // formattedDate is shown as it is, and the view is hidden when the date is null, empty or
        // whitespace.
        requireView().findViewById<TextView>(R.id.tv_date_time).text = pushModel.formattedDate
        requireView().findViewById<TextView>(R.id.tv_date_time).visibility =
            when {
                (pushModel.formattedDate.isNullOrEmpty() || pushModel.formattedDate?.isBlank() == true) -> View.GONE
                else -> View.VISIBLE
            }

        val fragmentList = mutableListOf<Fragment>()
        // Unlike the detail dialog, the title and message are assigned without Html.fromHtml.
        // bodyHtml takes precedence over body, and tv_message is hidden when neither has visible
        // text.
        if (pushModel.title.isNullOrEmpty().not() && pushModel.title?.isBlank() == false) {
            requireView().findViewById<TextViewHTML>(R.id.tv_title).text = pushModel.title
        } else {
            requireView().findViewById<TextViewHTML>(R.id.tv_title).visibility = View.GONE
        }
        if (pushModel.bodyHtml.isNullOrEmpty().not() && pushModel.bodyHtml?.isBlank() == false) {
            requireView().findViewById<TextViewHTML>(R.id.tv_message).text = pushModel.bodyHtml
        } else if (pushModel.body.isNullOrEmpty().not() && pushModel.body?.isBlank() == false) {
            requireView().findViewById<TextViewHTML>(R.id.tv_message).text = pushModel.body
        } else {
            requireView().findViewById<TextViewHTML>(R.id.tv_message).visibility = View.GONE
        }
        val youtubeId = pushModel.youtubeId
        // Any video page comes first. The blank check rules out null before the !! is reached.
        if (youtubeId.isNullOrEmpty().not() &&
            youtubeId?.isBlank() == false
        ) {
            val videoFrag = VideoPromotionFragment(youtubeId!!)
            fragmentList.add(videoFrag)
        }
        val imagesList = pushModel.imagesList
        // Null image entries and entries without a link are skipped. Every photo page receives the
        // same link list from getUrlOnly; for example, four images with one null entry give three
        // pages that share three links.
        imagesList?.forEach { itTemp ->
            itTemp?.let {
                val url = it.link
                url?.let {
                    val urls = NotificationPromotionDetailDialog.getUrlOnly(imagesList)
                    fragmentList.add(
                        PhotoPromotionFragment(url, urls)
                    )
                }
            }
        }
        val attachmentsList = pushModel.attachmentsList
        attachmentsList?.let {
                    val attachmentAdapter = AttachmentAdapter(
                        attachmentsList,
                        object : OnItemClickListening {
                            // A tap opens the link of the attachment at that position through
                            // gotoBrowser. A null link does nothing.
                            override fun onItemClicked(position: Int) {
                                //openBrowser
                                attachmentsList[position].link?.let{
                                    gotoBrowser(it)
                                }
                            }

                            override fun onItemClicked(item: ItemChangeAble) {
                            }
                        }
                    )
                    requireView().findViewById<RecyclerView>(R.id.recycler_attachment).adapter = attachmentAdapter
        }
        // The pager container appears once any page exists, and the indicator only when there are
        // at least two pages. Setting offscreenPageLimit to the page count keeps all pages alive
        // while swiping.
        if (fragmentList.isEmpty().not()) {
            requireView().findViewById<ConstraintLayout>(R.id.constraint_viewpager).visibility =
                View.VISIBLE
            if (fragmentList.size >= 2) {
                requireView().findViewById<ScrollingPagerIndicator>(R.id.indicator).visibility =
                    View.VISIBLE
            }
            val viewPagerAdapter =
                PromotionViewPagerAdapter(
                    childFragmentManager,
                    fragmentList
                )
            requireView().findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
            requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit =
                fragmentList.size
            requireView().findViewById<ScrollingPagerIndicator>(R.id.indicator).attachToPager(
                requireView().findViewById<ViewPager>(
                    R.id.viewpager
                )
            )
        }
    }

    private fun clickEvents() {
        // Tapping either the root view or the OK button closes the dialog.
        requireView().findViewById<ConstraintLayout>(R.id.constraint_root_view).setOnClickListener {
            dialog?.dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            dialog?.dismiss()
        }
    }

    private fun updateReadMessages(){
        // Nothing is sent when there is no model or no notification history id.
        pushModel?.notificationHistoryId?.apply{
            updatedNotification(this)
        }
    }
    fun gotoBrowser(url: String) {
        try{
            // The dialog is shown on the host activity's fragment manager. A detached fragment has
            // no activity, so nothing opens. Exceptions thrown while showing are printed and
            // swallowed.
            activity?.supportFragmentManager?.let{
                BrowserDialog(url,"")
                    .show(it,"")
            }

        } catch (e: Exception){
            e.printStackTrace()
        }

    }
    companion object{
        /**
         * This is static, so it can be called without a dialog. It posts the id as
         * notification_history_id to Retail/UpdateNotificationHistory, decreases the badge only on
         * success, and ignores failures.
         */
        fun updatedNotification(id: String) {
            val paramMapPost = hashMapOf<String, String>()
            paramMapPost["notification_history_id"] = (id)
                HttpRetrofitClientBase.getInstance().executePost(
                    "Retail/UpdateNotificationHistory",
                    paramMapPost,
                    object : BaseObserver<String>(false) {
                        override fun onSuccess(result: JSONObject, response: String) {
                            badgeDecrease()
                        }

                        override fun onFailure(e: Throwable, errorMsg: String) {
                        }
                    })
        }
        /**
         * Publishes a MessageEvent of type PUSH_NOTIFICATION_BADGE_DECREASE on the default
         * EventBus, where any subscriber to that bus receives it.
         */
        fun badgeDecrease() {
            val messageEvent = MessageEvent()
            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_BADGE_DECREASE
            EventBus.getDefault().post(messageEvent)

        }
    }
}
