/*
 * Caches app settings read from the AppHelper.sp preferences in nullable fields, loading each one
 * on first request and reusing it after that. mobileOtherSetting, photoSetting and corporates
 * parse JSON, while dateFormat keeps the raw string. Shortcut items are saved and read back
 * without caching. saveMobileOtherSetting writes its setting and then clears all four caches, so
 * the next getter call reads the preferences again.
 */
package com.torraro.retail.helpers

import com.torraro.retail.models.login.CorporateModel
import com.torraro.retail.models.login.MobileOtherSetting
import com.torraro.retail.models.login.PhotoSettingModel
import com.torraro.retail.ticket.model.ShortcutModel
import com.torraro.retail.models.EmbedTagList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

open class BaseDataSingletonHelper {


    private var mobileOtherSetting: MobileOtherSetting? = null
    private var photoSettingModel: PhotoSettingModel? = null
    private var dateFormat: String? = null
    private var corporates: MutableList<CorporateModel>? = null

    /**
     * This list lives only in memory, and nothing here saves or loads it.
     */
    var embedTagList : List<EmbedTagList>? = null

    fun saveMobileOtherSetting(setting: MobileOtherSetting?){
        setting?.let {
            AppHelper.sp.edit().putString("mobile_other_setting",Gson().toJson(it)).apply()
        }
        // This runs even when setting is null, so the caches are cleared although nothing was
        // written.
        resetMobileOtherSetting()
    }

    fun resetMobileOtherSetting(){
        mobileOtherSetting = null
        photoSettingModel = null
        dateFormat = null
        corporates = null
    }

    fun mobileOtherSetting():MobileOtherSetting?{
        // A blank or failed read leaves the field null, so each later call tries the preferences
        // again.
        if(mobileOtherSetting == null){
            val json = AppHelper.sp.getString("mobile_other_setting", "")
            if(!json.isNullOrBlank()) {
                try {
                    mobileOtherSetting =
                        Gson().fromJson(
                            json,MobileOtherSetting::class.java
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return mobileOtherSetting
    }

    fun setShortcutItem(items: List<ShortcutModel>?) {
        if (items.isNullOrEmpty()) {
            // An empty list removes the key, so getShortcutItems later returns null rather than an
            // empty list.
            AppHelper.sp.edit().remove("shortcut_items").apply()
        } else {
            AppHelper.sp.edit().putString("shortcut_items", Gson().toJson(items)).apply()
        }

    }

    fun getShortcutItems(): List<ShortcutModel>? {
        val json = AppHelper.sp.getString("shortcut_items", "")
        if(!json.isNullOrBlank()) {
            try {
                val type = object : TypeToken<List<ShortcutModel>>() {}.type
                return Gson().fromJson(json, type)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return null
    }


    fun photoSetting():PhotoSettingModel?{
        if(photoSettingModel == null){
            // Reads the "image_filename_format" key, which saveMobileOtherSetting never writes,
            // although it does clear this cache.
            val json = AppHelper.sp.getString("image_filename_format", "")
            if(!json.isNullOrBlank()) {
                try {
                    photoSettingModel =
                        Gson().fromJson(
                            json,PhotoSettingModel::class.java
                        )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return photoSettingModel
    }

    fun enableCalendarFeatures(): Boolean =
        AppHelper.sp.getString("enable_calendar", "") == "1"

    fun dateFormat(): String? {
        if (dateFormat == null) {
            // A stored blank value is cached as "" rather than null, so it is not read again until
            // a reset. The method still returns null for it.
            dateFormat = AppHelper.sp.getString("date_format", "")
        }
        return if (dateFormat.isNullOrBlank()) {
            null
        } else {
            dateFormat
        }
    }

    fun corporates(): MutableList<CorporateModel>? {
        if (corporates == null) {
            val json = AppHelper.sp.getString("corporates", "")
            if (!json.isNullOrBlank()) {
                try {
                    val type = object :
                        TypeToken<MutableList<CorporateModel>>() {}.type
                    corporates =
                        Gson().fromJson<MutableList<CorporateModel>>(json, type)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Returns the cached list itself, so changes a caller makes stay in this cache until the
        // next reset.
        return corporates
    }

    companion object {

    }

}
