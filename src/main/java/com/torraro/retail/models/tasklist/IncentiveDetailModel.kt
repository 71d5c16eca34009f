/*
 * Recruiter, respondent and supervisor values filled from JSON by Gson, each a nullable string.
 */
package com.torraro.retail.models.tasklist

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class IncentiveDetailModel : Serializable {

    /**
     * Private setters stop writes from outside the class; Gson sets the fields by reflection.
     */
    @SerializedName("recruiter")
    var recruiter: String? = null
        private set

    @SerializedName("respondent")
    var respondent: String? = null
        private set

    @SerializedName("supervisor")
    var supervisor: String? = null
        private set

    companion object



}
