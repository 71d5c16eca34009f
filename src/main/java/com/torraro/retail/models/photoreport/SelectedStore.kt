/*
 * A serializable store reference made of a name and a location id. Gson fills both, and other
 * Kotlin code can only read them.
 */
package com.torraro.retail.models.photoreport

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SelectedStore : Serializable {

    companion object

    @SerializedName("name")
    var storeName: String? = null
        private set

    @SerializedName("storelocationid")
    var storelocationId: String? = null
        private set
}
