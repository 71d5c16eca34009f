/*
 * Room converter storing a StoreSettingCondition list as Gson JSON text and reading it back.
 */
package com.torraro.retail.database.converters

import androidx.room.TypeConverter
import com.torraro.retail.models.StoreSettingCondition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StoreSettingConditionConverter {
    @TypeConverter
    fun stringToList(data: String): List<StoreSettingCondition> {
        return try {
            // Capturing the full generic type lets Gson create StoreSettingCondition elements.
            val type = object : TypeToken<List<StoreSettingCondition>>() {}.type
            Gson().fromJson(data, type)
        } catch (e: Exception) {
            // Unparseable text yields an empty list rather than an exception.
            arrayListOf()
        }
    }

    @TypeConverter
    fun listToString(list: List<StoreSettingCondition>?): String {
        return try {
            Gson().toJson(list)
        } catch (e: Exception) {
            ""
        }
    }
}
