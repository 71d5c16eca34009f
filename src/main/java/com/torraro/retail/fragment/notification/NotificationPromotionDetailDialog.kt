/*
 * Shows a push notification's promotion as a full-screen dialog: a toolbar and title, an HTML
 * message, tappable attachments, and a swipeable pager with an optional video page followed by one
 * page per image. The PushModel given to the constructor drives all of it. Once the layout exists,
 * onActivityCreated passes the model to initViewPager, which fills or hides each view and builds
 * the pages. Taps on attachments go through gotoBrowser.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.torraro.retail.R
import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.base.recycle.OnItemClickListening
import com.torraro.retail.models.PushModel
import com.torraro.retail.models.noti.AttachmentModel
import com.torraro.retail.view.TextViewHTML
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/**
 * Every parameter has a default, so a no-argument constructor also exists. An instance built that
 * way has a null pushModel, and no content is bound.
 */
class NotificationPromotionDetailDialog @SuppressLint("ValidFragment") constructor(
    private val pushModel: PushModel? = null,
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_dialog_notification_promotion_detail, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, so it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.DialogFullScreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature must be requested before the window receives any content.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The window is sized only after the dialog has been created, so the full-screen layout is
        // applied in onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so requireView() works below. A null pushModel leaves the
        // layout defaults in place.
        pushModel?.let {
            initData(it)
        }

        requireView().findViewById<Toolbar>(R.id.toolbarDetail)?.setNavigationOnClickListener { dialog?.dismiss() }
        // A null title shows as an empty toolbar title. API 24 and later use the overload that
        // takes FROM_HTML_MODE_COMPACT.
        val stringString = pushModel?.title ?: ""

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            requireView().findViewById<Toolbar>(R.id.toolbarDetail)?.title = Html.fromHtml(stringString, Html.FROM_HTML_MODE_COMPACT)
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbarDetail)?.title = Html.fromHtml(stringString)
        }
    }

    private fun initData(model: PushModel) {
        initViewPager(model)
    }

    private fun initViewPager(model: PushModel) {
        val fragmentList = mutableListOf<Fragment>()

        // A null, empty or blank title hides tv_title. Otherwise the raw title string is assigned.
        if (
            model.title.isNullOrEmpty().not()
            && model.title?.isBlank() == false
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<TextViewHTML>(R.id.tv_title).text = model.title
            } else {
                requireView().findViewById<TextViewHTML>(R.id.tv_title).text = model.title
            }

        } else {
            requireView().findViewById<TextViewHTML>(R.id.tv_title).visibility = View.GONE
        }

        // bodyHtml wins over body. For example, if bodyHtml is "  " and body is "<b>Hi</b>", the
        // first check fails and body is parsed as HTML. If neither has visible text, tv_message is
        // hidden.
        if(
            model.bodyHtml.isNullOrEmpty().not()
            && model.bodyHtml?.isBlank() == false
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextViewHTML>(R.id.tv_message).text = Html.fromHtml(model.bodyHtml, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    requireView().findViewById<TextViewHTML>(R.id.tv_message).text = Html.fromHtml(model.bodyHtml)
                }

        } else {
            if (
                model.body.isNullOrEmpty().not()
                && model.body?.isBlank() == false
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requireView().findViewById<TextViewHTML>(R.id.tv_message).text = Html.fromHtml(model.body, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    requireView().findViewById<TextViewHTML>(R.id.tv_message).text = Html.fromHtml(model.body)
                }
            } else {
                requireView().findViewById<TextViewHTML>(R.id.tv_message).visibility = View.GONE
            }
        }

        // The video page, if there is one, is always the first page. The blank check rules out
        // null before the !! is reached.
        val youtubeId = model.youtubeId
        if (youtubeId.isNullOrEmpty().not() &&
            youtubeId?.isBlank() == false
        ) {
            fragmentList.add(
                VideoPromotionFragment(youtubeId!!)
            )
        }

        val imagesList = model.imagesList
        // Each image with a non-null link gets one photo page, and each page receives the full
        // link list. For example, three images where the second has no link give two pages, and
        // each page holds the two remaining links.
        imagesList?.forEach { itTemp ->
            val url = itTemp.link
            url?.let {
                val urls = getUrlOnly(imagesList)
                fragmentList.add(
                    PhotoPromotionFragment(url, urls)
                )
            }
        }

        val attachmentsList = model.attachmentsList
        attachmentsList?.let {

                val attachmentAdapter = AttachmentAdapter(
                    attachmentsList,
                    object : OnItemClickListening {
                        // The position indexes straight into attachmentsList. A null entry or a
                        // null link is ignored.
                        override fun onItemClicked(position: Int) {
                            //openBrowser
                            attachmentsList[position]?.link?.let {
                                gotoBrowser(it)
                            }
                        }

                        override fun onItemClicked(item: ItemChangeAble) {
                        }
                    })
                requireView().findViewById<RecyclerView>(R.id.recycler_attachment).adapter = attachmentAdapter


        }

        // The banner group appears when there is at least one page, and the indicator group only
        // when there are two or more. Setting offscreenPageLimit to the page count keeps every
        // page alive while swiping. Using childFragmentManager ties the pages to this dialog.
        if (fragmentList.isEmpty().not()) {
            requireView().findViewById<Group>(R.id.group_banner_swipe).visibility = View.VISIBLE

            if (fragmentList.size >= 2) {
                requireView().findViewById<Group>(R.id.group_indicator).visibility = View.VISIBLE
            }

            val viewPagerAdapter = PromotionViewPagerAdapter(childFragmentManager, fragmentList)
            requireView().findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
            requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = fragmentList.size
            requireView().findViewById<ScrollingPagerIndicator>(R.id.indicator).attachToPager(requireView().findViewById(R.id.viewpager))
        }
    }

    companion object {

        /**
         * Collects the non-null links in list order, skipping null items and items without a link.
         * An empty input gives an empty list.
         */
        fun getUrlOnly(sources: List<AttachmentModel?>) : List<String> {
            val urls = mutableListOf<String>()
            sources.forEach { item ->
                item?.let {
                    it.link?.let { link ->
                        urls.add(link)
                    }
                }
            }
            return urls
        }
    }

    /**
     * Uses the host activity's fragment manager, not this dialog's. If the fragment is detached,
     * activity is null and nothing opens. Any exception thrown while showing is printed and
     * swallowed.
     */
    fun gotoBrowser(url: String) {
        try{
            activity?.supportFragmentManager?.let{
                BrowserDialog(url,"")
                    .show(it,"")
            }

        } catch (e: Exception){e.printStackTrace()}

    }

}
