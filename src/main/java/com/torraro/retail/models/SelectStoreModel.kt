/*
 * A selectable store row read from JSON; isCheck is local selection state outside the JSON.
 */
package com.torraro.retail.models

import com.torraro.retail.base.recycle.ItemChangeAble
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SelectStoreModel : Serializable, ItemChangeAble {
    var isCheck = false

    @SerializedName("corporate_id")
    var corporateId: String? = null

    @SerializedName("storeId")
    var storeId: String = ""

    @SerializedName("storeName")
    var storeName: String = ""

    @SerializedName("address")
    var address: String = ""

    @SerializedName("groupId")
    var groupId: String = ""

    /**
     * Defaults to the string "0" when the key is missing, and has no accessor in this class.
     */
    @SerializedName("isDefault")
    private var isDefault: String = "0"

    /**
     * Matches on storeId, isCheck and corporateId, so the same storeId under another corporateId
     * or with a toggled check counts as a different item.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is SelectStoreModel && storeId == newData.storeId && isCheck == newData.isCheck && corporateId == newData.corporateId
    }
}
