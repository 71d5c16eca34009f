/*
 * A store group shown as a selectable list item; isCheck is local selection state and has no JSON
 * key.
 */
package com.torraro.retail.models

import com.torraro.retail.base.recycle.ItemChangeAble
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SelectGroupModel : Serializable, ItemChangeAble {
    var isCheck = false

    @SerializedName("storeGroupId")
    var storeGroupId: String = ""

    @SerializedName("storeGroupName")
    var storeGroupName: String = ""

    /**
     * Because the match includes isCheck, toggling it makes the same group count as a different
     * item.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is SelectGroupModel && storeGroupId == newData.storeGroupId && isCheck == newData.isCheck
    }
}
