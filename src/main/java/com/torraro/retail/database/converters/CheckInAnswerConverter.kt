/*
 * Room converter that keeps a HeaderAnswer list as Gson JSON text in one column.
 */
package com.torraro.retail.database.converters

import androidx.room.TypeConverter
import com.torraro.retail.models.HeaderAnswer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CheckInAnswerConverter {
    @TypeConverter
    fun stringToList(data: String): List<HeaderAnswer> {
        return try {
            // The anonymous TypeToken keeps the element type, so Gson builds HeaderAnswer objects,
            // not maps.
            val type = object : TypeToken<List<HeaderAnswer>>() {}.type
            Gson().fromJson(data, type)
        } catch (e: Exception) {
            // Malformed JSON reads back as an empty list.
            arrayListOf()
        }
    }

    @TypeConverter
    fun listToString(list: List<HeaderAnswer>?): String {
        return try {
            Gson().toJson(list)
        } catch (e: Exception) {
            ""
        }
    }
}
