/*
 * Holds data read by Gson under the serialized names: content text, a title, image strings, image
 * models and a selected store. content defaults to an empty string rather than null. The @JvmField
 * fields are exposed as plain Java fields, and title, imageList and selectedStore can only be set
 * inside the class.
 */
package com.torraro.retail.models

import com.torraro.retail.models.photoreport.SelectedStore
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmField

class DataRedoObject : Serializable{

    @JvmField
    @SerializedName("content")
    var content: String = ""

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("images")
    @JvmField
    var images: List<String>? = null

    @SerializedName("image_list")
    var imageList: List<ImageModel>? = null
        private set

    @SerializedName("selected_store")
    var selectedStore: SelectedStore? = null
        private set

    private var answerid: String? = null
    private var hanswerid: String? = null

    companion object
}
