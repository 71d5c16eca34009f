/*
 * Holds one search hit as parsed by Gson, with a type code that says whether it is a store, task
 * or user. The code sets both the view type the adapter uses and the identity check used to match
 * items. toDataModel converts a hit into the DataModel that the timeline and user screens take.
 */
package com.torraro.retail.models.search

import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.Timeline.DataModel
import com.torraro.retail.models.UserAvatarName
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SearchModel : Serializable, ItemChangeAble {
    @SerializedName("address")
    val address: String? = null

    @SerializedName("latitude")
    val latitude: String? = null

    @SerializedName("longitude")
    val longitude: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("id")
    val id: String? = null
    @SerializedName("type")
    private val type: String? = null

    @SerializedName("store_id")
    private val storeId: String? = null

    @SerializedName("avatar")
    val avatar: String? = null

    @SerializedName("area")
    val area: String? = null

    @SerializedName("store_name")
    val storeName: String? = null

    @SerializedName("user_type")
    private val userType: String? = null

    @SerializedName("user_type_text")
    val userTypeText: String? = null

    @SerializedName("user_avatar_name")
    val userAvatarName: UserAvatarName? = null

    // Raw type code; getType() is taken by the view type override
    fun getType_2(): String? {
        return type
    }

    /**
     * Two hits count as the same item only when both the id and the type code match, so equal ids
     * of different kinds stay distinct.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return if (newData is SearchModel) {
            newData.id == id && newData.type == type
        } else {
            false
        }
    }

    /**
     * Returns the SearchType ordinal for the code. For example, "2" gives USER's ordinal 2. Null
     * or unknown codes give STORE's ordinal.
     */
    override fun getType(): Int {
        return when (type) {
            SearchType.STORE.type -> {
                SearchType.STORE.ordinal
            }
            SearchType.TASK.type -> {
                SearchType.TASK.ordinal
            }
            SearchType.USER.type -> {
                SearchType.USER.ordinal
            }
            else -> SearchType.STORE.ordinal
        }
    }

    companion object {
        /**
         * Copies the name and id into the store, user and survey fields alike, so one object
         * serves whichever screen the type leads to. storeId and userType are not carried over.
         * apply returns the new object, so callers' ?.let blocks always run.
         */
        fun toDataModel(model: SearchModel): DataModel? {
            return DataModel().apply {
                name = model.name
                address = model.address
                latitude = model.latitude
                longitude = model.longitude
                storelocationid = model.id
                user_name = model.name
                user_id = model.id
                surveyname = model.name
                user_avatar = model.avatar
                surveyid = model.id
                userAvatarName = model.userAvatarName
            }
        }
    }
}
