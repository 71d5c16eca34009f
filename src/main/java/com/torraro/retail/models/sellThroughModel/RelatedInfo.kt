/*
 * Gson-mapped id and name pair; the id is private, so only the name is readable outside the class.
 */
package com.torraro.retail.models.sellThroughModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RelatedInfo (@SerializedName("id") private val id: String? = null,
                    @SerializedName("name") val name: String? = null) : Serializable {



    companion object

}
