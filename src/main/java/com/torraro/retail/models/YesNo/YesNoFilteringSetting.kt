/*
 * Holds the filtering options of a yes/no question as nullable strings read from JSON. These cover
 * category, cbrand, sub-category, two extra product fields with their names, and the vm category,
 * type and two vm options. Every property has a private setter, so only Gson's reflective fill
 * sets them, and an absent key leaves null.
 */
package com.torraro.retail.models.YesNo

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class YesNoFilteringSetting : Serializable {
    @SerializedName("category")
    var category: String? = null
        private set
    @SerializedName("cbrand")
    var cbrand: String? = null
        private set
    /**
     * product_other_1 and other_1_name are read as separate keys, and the same pairing repeats for
     * the second extra field.
     */
    @SerializedName("product_other_1")
    var other1: String? = null
        private set
    @SerializedName("other_1_name")
    var other1Name: String? = null
        private set
    @SerializedName("product_other_2")
    var other2: String? = null
        private set
    @SerializedName("other_2_name")
    var other2Name: String? = null
        private set
    @SerializedName("sub_category")
    var subCategory: String? = null
        private set
    @SerializedName("vm_category")
    var vmCategory: String? = null
        private set
    @SerializedName("vm_type")
    var vmType: String? = null
        private set
    @SerializedName("vm_option_1")
    var vmOption1: String? = null
        private set
    @SerializedName("vm_option_2")
    var vmOption2: String? = null
        private set

    companion object
}
