/*
 * Serializable Gson model of server-sent flags and settings, each held as a string. Some can be
 * read from outside through private-setter properties, while others are private fields with no
 * accessor. The two task flags are non-null and start at "0".
 */
package com.torraro.retail.models.Timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ButtonStatus : Serializable {
    @SerializedName("add_product_code")
    private var addProductCode: String? = null

    @SerializedName("add_store_code")
    private var addStoreCode: String? = null

    @SerializedName("approve_editable")
    var approveEditable: String? = null
        private set

    @SerializedName("clear_offline_data_interval")
    private var clearOfflineDataInterval: String? = null

    @SerializedName("category_to_show")
    private var categoryToShow: String? = null

    @SerializedName("can_show_button_customer_info")
    var canShowButtonCustomerInfo: String? = null
        private set

    @SerializedName("use_k_for_1000")
    private var useKFor1000: String? = null

    @SerializedName("can_edit_location")
    var canEditLocation: String? = null
        private set

    /**
     * Keeps the JSON key's snake_case spelling as its Kotlin name, unlike the other properties.
     */
    @SerializedName("summary_check")
    var summary_check: String? = null
        private set

    @SerializedName("signature")
    var signature: String? = null
        private set

    /**
     * Starts as "0". Because the class has a no-argument constructor, Gson keeps "0" when the key
     * is absent from the JSON.
     */
    @SerializedName("can_edit_task")
    var canEditTask = "0"
        private set

    /**
     * Gets the same "0" default as canEditTask, but its property name differs from the JSON key
     * "can_show_button_delete".
     */
    @SerializedName("can_show_button_delete")
    var canDeleteTask: String = "0"
        private set

    companion object
}
