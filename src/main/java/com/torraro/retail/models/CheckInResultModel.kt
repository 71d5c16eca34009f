/*
 * Carries a check-in result as an id and value pair, which Gson reads and writes through the
 * private fields.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckInResultModel(@SerializedName("id")
                         private var id:String? = null,
                         @SerializedName("value")
                         private var value:String? = null): Serializable{
    companion object
}
