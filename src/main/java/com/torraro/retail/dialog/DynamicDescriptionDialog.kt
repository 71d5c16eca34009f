/*
 * Shows a message in a dialog, where the message is a template whose keys are filled with values
 * for one store. The constructor's description and store location id go to
 * getDynamicDescriptionByStore, which picks that store's entry and hands its key/value list to
 * getMessage to put the values into the template in bold. The result fills the HTML text view, and
 * the close button dismisses the dialog. The companion functions take everything they need as
 * arguments, so other code can call them without a dialog. getDynamicMessageOption is a separate
 * path for yes/no options that finds the store through CheckInHelper.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.torraro.retail.R
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.models.dynamicmessage.DynamicDescription
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem
import com.torraro.retail.models.dynamicmessage.DynamicStoreListDescription
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem
import com.torraro.retail.models.dynamicmessage.DynamicYesNoOption
import com.torraro.retail.view.TextViewHTML

/**
 * Both values come only from the constructor, so a dialog recreated by the system gets the null
 * defaults and shows an empty message.
 */
class DynamicDescriptionDialog(
    private var dynamicDescription: DynamicDescription? = null,
    private var storeLocationId: String? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_dynamic_description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
        events()
    }


    private fun init() {
        // The view is made visible before its text is filled from the description for this store.
        requireView().findViewById<TextViewHTML?>(R.id.html_message)?.visibility = View.VISIBLE
        requireView().findViewById<TextViewHTML>(R.id.html_message).text =
            getDynamicDescriptionByStore(
                dynamicDescription,
                storeLocationId
            )
    }


    private fun events() {
        requireView().findViewById<Button>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
    }

    companion object {

        /**
         * Each entry with a non-null key and value is applied in list order, each to the text left
         * by the ones before. For example, with key "name", value "Ann" and content "Hi
         * <name>\nBye", the result is "Hi <b>Ann</b><br/>Bye". If the content has no "<name>",
         * every bare "name" is replaced instead, so "name: x" becomes "<b>Ann</b>: x".
         */
        fun getMessage(source: List<DynamicMessageItem>, dynamicContent: String): String {
            var con = dynamicContent
            source.forEach { item ->
                val key = item.key
                val value = item.value
                if (key != null && value != null) {
                    val innerKey = "<" + key + ">"
                    val innerValue = "<b>" + value + "</b>"
                    // The bracketed form is preferred; the bare key is replaced only when no
                    // bracketed form is left in the text.
                    if (con.contains(innerKey)) {
                        con = con.replace(innerKey, innerValue)
                    } else {
                        con = con.replace(key, innerValue)
                    }
                }
            }
            // Newlines are turned into HTML breaks after all substitutions, so they show as line
            // breaks when rendered as HTML.
            return con.replace("\n", "<br/>")
        }

        /**
         * There are three outcomes. If a store entry matches and content exists, the content is
         * filled through getMessage. If content exists but no entry matches, the raw content is
         * returned. With no content at all, the result is "". A null store id matches only an
         * entry whose id is also null.
         */
        fun getDynamicDescriptionByStore(
            description: DynamicDescription?,
            storeLocationID: String?
        ): String {
            val result: String
            var message: DynamicStoreListDescription? = null
            message =
                description?.dynamicStoreListDescription?.firstOrNull { xx -> xx.id == storeLocationID }

            if (message != null && description != null && description.dynamicContent != null) {
                result =
                    getMessage(message.dynamicList, description.dynamicContent!!)
            } else result = if (description != null && description.dynamicContent != null)
                description.dynamicContent!!
            else
                ""

            return result

        }

        /**
         * Returns null unless an option key equals selectedDynamic, a store id is found, and a
         * store item with that id and the same key has a non-blank value. For example, option key
         * "size", content "Pick <size>" and item value "Large" give "Pick Large", with no bold and
         * no newline conversion.
         */
        fun getDynamicMessageOption(
            selectedDynamic: String?,
            dynamicStoreListDescription: List<DynamicStoreListItem>?,
            dynamicYesNoOption: List<DynamicYesNoOption>?
        ): String? {
            var message: String? = null

            if (selectedDynamic != null && dynamicYesNoOption != null) {
                val option =
                    dynamicYesNoOption.firstOrNull { x -> x.key == selectedDynamic.toString() }

                if (option != null) {
                    val storeId: String? =
                        CheckInHelper.getCheckedInOrAskStoreStoreLocationId(true)

                    if (storeId != null && dynamicStoreListDescription != null) {
                        var item: DynamicStoreListItem? = null
                        item =
                            dynamicStoreListDescription.firstOrNull { x -> x.id == storeId && option.key == x.key }
                        item?.let {
                            if (it.value.isNullOrBlank() == false) {
                                // As in getMessage, the bracketed key is replaced when present;
                                // otherwise the bare key is, and a null key is replaced as an
                                // empty string.
                                val innerKey = "<" + option.key + ">"
                                message =
                                    if (option.content != null && option.content!!.contains(
                                            innerKey
                                        )
                                    ) option.content!!.replace(
                                        innerKey,
                                        it.value!!
                                    )
                                    else if (option.content != null) option.content!!.replace(
                                        option.key ?: "",
                                        it.value!!
                                    )
                                    else null
                            }
                        }
                    }
                }
            }
            return message
        }
    }


}
