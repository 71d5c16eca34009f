/*
 * Room converter between an Option list and the JSON text Room stores for it.
 */
package com.torraro.retail.database.converters

import androidx.room.TypeConverter
import com.torraro.retail.models.Option
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CheckInOptionAnswerConverter {
    @TypeConverter
    fun stringToList(data: String): List<Option> {
        return try {
            // The TypeToken carries List<Option>, so elements come back as Option instances.
            val type = object : TypeToken<List<Option>>() {}.type
            Gson().fromJson(data, type)
        } catch (e: Exception) {
            arrayListOf()
        }
    }

    /**
     * A null list is written as the JSON text null.
     */
    @TypeConverter
    fun listToString(list: List<Option>?): String {
        return try {
            Gson().toJson(list)
        } catch (e: Exception) {
            ""
        }
    }
}
