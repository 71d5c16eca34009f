/*
 * Shows a dialog whose HTML message is built from a template and a list of items, with a list of
 * image items below it, and exposes the same message and image building statically so answers can
 * carry them too. Template keys are filled from the item list. FIX items give their own value,
 * while other items take a value from the store list for the store that CheckInHelper reports as
 * checked in. Image items are those with a non-blank url, and that same store narrows them when
 * the first one is dynamic.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.DynamicMessageAdapter
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.dynamicmessage.DynamicListType
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem
import com.torraro.retail.utils.FullImageDialog
import com.torraro.retail.view.TextViewHTML

/**
 * The template, the key/value items and the per-store values are held only in constructor fields,
 * so they exist only on the instance created in code.
 */
class DynamicMessageDialog(
    private var dynamicContent: String? = null,
    private var dynamicList: List<DynamicMessageItem> = listOf(),
    private var dynamicStoreList: List<DynamicStoreListItem> = listOf()
) : DialogFragment(){

    private var dynamicMessageAdapter: DynamicMessageAdapter? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system recreates has lost its message, so it closes.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_dynamic_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        events()
    }

    private fun init() {
        dynamicContent?.let {
            // The same TextViewHTML gets the resolved message only when content is non-null, and
            // it is hidden when content is null or blank.
            requireView().findViewById<TextViewHTML>(R.id.html_message).text =
                    getMessage(it,dynamicList,dynamicStoreList)
        }

        requireView().findViewById<TextViewHTML>(R.id.html_message).visibility =
        if (dynamicContent.isNullOrBlank())
            View.GONE
        else View.VISIBLE

        if (dynamicList != null) {
            initRecyclerView()

        }
        // Visibility follows the raw item list, not the filtered image list that the adapter
        // receives.
        requireView().findViewById<RecyclerView>(R.id.rc_dynamic_message).visibility  =
        if (!dynamicList.isNullOrEmpty())
            View.VISIBLE
        else View.GONE
    }


    private fun events() {
        requireView().findViewById<Button>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rc_dynamic_message).layoutManager = LinearLayoutManager(activity)
        val dynamicMessageImageItem = getDynamicMessageImageItem(dynamicList,dynamicStoreList)
        dynamicMessageAdapter = DynamicMessageAdapter(dynamicMessageImageItem) { position ->
            showImage(dynamicMessageImageItem, position)
        }
        requireView().findViewById<RecyclerView>(R.id.rc_dynamic_message).adapter = dynamicMessageAdapter
    }

    /**
     * Every item passed here already has a non-blank url, so the url list lines up one to one with
     * adapter positions and position picks the tapped image.
     */
    private fun showImage(list:List<DynamicMessageItem>, position:Int) {
        val images = getImages(list)
        if (images.isNotEmpty()) {
            FullImageDialog(activity,images,position).showDialog()
        }
    }


    companion object {
        fun getDynamicMessageImageItem(
            dynamicList: List<DynamicMessageItem>,
            dynamicStoreList: List<DynamicStoreListItem>
        ): List<DynamicMessageItem> {
            val newList = dynamicList.filter { it.url.isNullOrBlank().not() }
            // Only the type of the first remaining item decides: if it is DYNAMIC, the whole list
            // is filtered by store, otherwise every item with a url is kept.
            return if (newList.firstOrNull()?.type == DynamicListType.DYNAMIC.type) {
                getDynamicImageByStore(newList,dynamicStoreList)
            } else newList
        }


        // Replaces each "<key>" tag (or the bare key) in the content with its resolved value
        fun getMessage(
            dynamicContent :String,
            dynamicList: List<DynamicMessageItem>,
            dynamicStoreList:List<DynamicStoreListItem>
        ): String {
        var result = dynamicContent
            // Items are applied in list order, so later keys are searched in text that earlier
            // ones already changed. With a FIX item whose key is promo and value is 10%, "Get
            // <promo> now" becomes "Get 10% now"; without the tag, "promo today" becomes "10%
            // today".
            dynamicList.forEach {
                val keyTag = "<${it.key}>"
                // Items with a null key or value are skipped, and their tags stay in the text.
                if (it.key != null && it.value != null) {
                    result = if (result.contains(keyTag)) {
                        result.replace(
                            keyTag,
                            getMessageOrDPLink(it,dynamicStoreList?: arrayListOf()),
                            false
                        )
                    } else {
                        result.replace(it.key!!, getMessageOrDPLink(it,dynamicStoreList?: arrayListOf()), false)
                    }

                }
            }

            // Newlines become HTML breaks only after all replacements, so newlines inside inserted
            // values are converted too.
            return result.replace("\n","<br/>")
        }

        private fun getImages(list: List<DynamicMessageItem>): List<String> {
            val imageList = arrayListOf<String>()
            list.forEach {
                it.url?.let { url ->
                    imageList.add(url)
                }
            }
             return imageList
        }

        // Keeps only the items whose value is listed for the checked-in store
        private fun getDynamicImageByStore(list: List<DynamicMessageItem>,list1:List<DynamicStoreListItem>): List<DynamicMessageItem>  {
            var messageList = listOf<DynamicMessageItem>()
             // The result stays empty when there is no store id, no store entry with that id, or
             // an empty value list. A store value of "a, b" keeps the items whose value is a or b,
             // because each part is trimmed.
             CheckInHelper.getCheckedInOrAskStoreStoreLocationId()?.let {
                list1.firstOrNull{item -> item.id == it}?.let { item ->
                    val valueList = item.value?.split(",")
                    if (!valueList.isNullOrEmpty())
                        messageList = list.filter { msg ->
                            valueList.any { v -> v.trim() == msg.value }
                        }
                }
            }
            return messageList
        }


        private fun getMessageOrDPLink(item: DynamicMessageItem,list1:List<DynamicStoreListItem>): String {
            var message = ""
            // Non-FIX items take the text of the first store entry whose id is the checked-in
            // store and whose key is blank or equals the item's key; when none matches, the key is
            // replaced with an empty string.
            if (item.type == DynamicListType.FIX.type) {
               item.value?.let { message = it}
            } else{
                CheckInHelper.getCheckedInOrAskStoreStoreLocationId()?.let {

                    if (list1.isNullOrEmpty().not()){

                        list1.firstOrNull { predicate -> predicate.id == it
                                && (predicate.key.isNullOrBlank() || predicate.key == item.key)
                        }?.let { item ->
                            item.value?.let { v ->
                                message = v
                            }
                        }
                    }


                }


            }
            return message
        }


        fun addDynamicMessageToAnswer(model: PostAnswerAnswerModel?,answerModel: AnswerModel?) {
            // Nothing happens unless both models are present. The description is set only for
            // non-blank content and the images only for a non-empty filtered list, so otherwise
            // model keeps its earlier values.
            if (model != null && answerModel != null) {
                answerModel.dynamicContent?.let {
                    if (!it.isNullOrBlank()) {
                        model.dynamicDescription = getMessage(
                            it,
                            answerModel.dynamicList,
                            answerModel.dynamicStoreList
                        )
                    }

                }

                answerModel.dynamicList?.let {

                    val list = getDynamicMessageImageItem(it,answerModel.dynamicStoreList)
                    if (list.isNotEmpty()) {
                        model.setDynamicImage(list)
                    }
                }
            }
        }
    }
}
