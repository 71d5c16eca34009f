/*
 * Room converter that turns a CorporateModel list into JSON text for storage and back.
 */
package com.torraro.retail.database.converters

import androidx.room.TypeConverter
import com.torraro.retail.models.login.CorporateModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CorporatesConverter {
    @TypeConverter
    fun stringToList(data: String): List<CorporateModel> {
        return try {
            val type = object : TypeToken<List<CorporateModel>>() {}.type
            Gson().fromJson(data, type)
        } catch (e: Exception) {
            // A parse error becomes an empty list, so the entity still loads.
            arrayListOf()
        }
    }

    @TypeConverter
    fun listToString(list: List<CorporateModel>?): String {
        return try {
            // Any exception while serializing stores an empty string instead.
            Gson().toJson(list)
        } catch (e: Exception) {
            ""
        }
    }
}
