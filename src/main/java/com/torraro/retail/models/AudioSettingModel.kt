/*
 * Holds one question's audio recording settings from Gson; the raw strings are private and read
 * through helper methods.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

class AudioSettingModel {
    @SerializedName("audiotype")
    private lateinit var audioType: String

    @SerializedName("questionid")
    lateinit var questionId: String
        private set

    @SerializedName("audioquestion")
    private lateinit var questionUpto: String

    @SerializedName("is_record_background")
    private lateinit var recordBackground: String

    @SerializedName("audio_specific_questions")
    private var specifiedList: String? = null

    /**
     * Only the exact string "1" turns on background recording; any other value gives false.
     */
    fun isBackground() : Boolean = recordBackground == "1"

    /**
     * Returns an empty string when the JSON left out the field.
     */
    fun getSpecifiedList(): String {
        return specifiedList ?: ""
    }
}
