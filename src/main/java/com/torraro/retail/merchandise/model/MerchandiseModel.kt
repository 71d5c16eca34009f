/*
 * Holds one merchandise feed entry from Gson: the poster's details, the date, photo URLs, name and
 * value rows, and a type code exposed through type_2.
 */
package com.torraro.retail.merchandise.model

import com.torraro.retail.base.recycle.ItemChangeAble
import com.torraro.retail.models.UserAvatarName
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MerchandiseModel : ItemChangeAble , Serializable {
    @SerializedName("data")
    val data: List<MerchandiseData>? = null
    @SerializedName("photo")
    val photo: List<String>? = null
    @SerializedName("pubdate")

    val pubdate: String? = null
    @SerializedName("type")
    private val type: String? = null
    @SerializedName("user_avatar")

    val userAvatar: String? = null

    /**
     * Gives read-only access to the private type; the adapter treats "0" as an original-image
     * entry.
     */
    val type_2 get() = type

    @SerializedName("user_avatar_name")
    val userAvatarName: UserAvatarName? = null

    @SerializedName("user_name")

    val username: String? = null
    /**
     * MerchandiseData keeps identity equality, so the data lists match only when they hold the
     * same objects or are both empty or null.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is MerchandiseModel && data == newData.data && pubdate == newData.pubdate
    }

    companion object {
    }
}
