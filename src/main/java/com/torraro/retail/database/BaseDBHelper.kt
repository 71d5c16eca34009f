package com.torraro.retail.database

import com.torraro.retail.models.PostAnswerModel
import com.google.gson.Gson

open class BaseDBHelper {
    /**
     * convert PostAnswerModel object to string
     * @param postAnswerModel PostAnswerModel
     * @return String
     */
    fun postAnswerModelToJson(postAnswerModel: PostAnswerModel?): String {
        // A null model and a failed serialization both give an empty string, so the two cannot be
        // told apart.
        if (postAnswerModel == null)
            return ""

        return try {
            Gson().toJson(postAnswerModel)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * convert string to PostAnswerModel object
     * @param value String
     * @return PostAnswerModel?
     */
    fun postAnswerModelStringToModel(value: String?): PostAnswerModel? {
        if (value == null)
            return null

        // Malformed JSON is logged and gives null instead of throwing.
        return try {
            Gson().fromJson(value, PostAnswerModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
