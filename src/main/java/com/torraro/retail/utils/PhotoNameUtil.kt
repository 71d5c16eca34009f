/*
 * Builds sanitized, length-capped photo file names and a few related strings for the retail app.
 * generatePhotoName reads the photo naming setting and sends it to either the custom or the
 * default builder. Each builder joins its non-blank parts with underscores and appends a random
 * UUID. The result then goes through removeAllSpecialCharactor and limit255Bytes. The character
 * pattern is cached in the companion field specialCharacters after its first non-blank read from
 * shared preferences; the file also has helpers that URL-encode file names and format the current
 * time.
 */
package com.torraro.retail.utils

import com.torraro.retail.enums.PhotoNameType
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.login.PhotoSettingModel
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

class PhotoNameUtil {
    companion object {
         /**
          * Holds the bracketed regex character class built from the "special_character_ignore"
          * preference; it stays null while that preference is blank, so specialCharacters() reads
          * the preference again on each call.
          */
         var specialCharacters: String? = null
        /**
         *   Builds a photo file name from the configured naming type:
         *      custom: {type prefix}_{name}_uuid
         *      default: {store name}_{name}_{date}_uuid
         *
         */
        fun generatePhotoName(name:String?): String?{
            //  configured photo naming setting
            val photoSetting = DataSingletonHelper.getInstance().photoSetting()
            // A null setting or an unrecognized type fails all four checks and falls through to
            // the default name.
            return if(photoSetting?.type == PhotoNameType.TIMESTAMP_DAY.type
                || photoSetting?.type == PhotoNameType.TIMESTAMP_DAY_HOUR.type
                || photoSetting?.type == PhotoNameType.USERNAME_USERID.type
                || photoSetting?.type == PhotoNameType.STORENAME_STOREID.type){
                generateCustomFileName(photoSetting, name)
            }else{
                generateDefaultPhotoName(name)
            }
        }

        /**
         * Keeps the UTF-8 byte length of value at most 255 by truncating the front and
         * re-appending "_" plus the suffix. Room for the suffix is reserved with "_.JPEG" counted
         * as well. Example: a 36-character UUID suffix reserves 42 bytes, so 213 bytes are kept
         * and 37 are added, for 250 bytes. Values of 255 bytes or fewer, and null, are returned
         * unchanged.
         */
        fun limit255Bytes(value: String?, suffix: String):String?{
            if(value != null){
                val separate = "_.JPEG"
                val bytes =value.toByteArray(StandardCharsets.UTF_8)
                if(bytes.size > 255){
                    val lastThirtyBytes = (suffix+separate).toByteArray(StandardCharsets.UTF_8)
                    val firstTwoBytes = bytes.copyOfRange(0, 255-lastThirtyBytes.size)

                    val firstTwoCharacter = String(firstTwoBytes, Charsets.UTF_8)
                    return "$firstTwoCharacter${"_"}$suffix"
                }
            }
            return value
        }

        fun getCurrentDate(format:String? = null):String{
            val calendar = Calendar.getInstance()
            return try {
                // SimpleDateFormat throws on an invalid pattern from the setting, so the catch
                // falls back to the yyyyMMdd form.
                val df = SimpleDateFormat(format?:"yyyyMMdd", Locale.ENGLISH)
                df.format(calendar.time)
            } catch (e: Exception) {
                val df = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
                df.format(calendar.time)
            }
        }

        fun getCurrentHour(format:String?):String{
            val calendar = Calendar.getInstance()
            return try {
                val df = SimpleDateFormat(format?:"HHmm", Locale.ENGLISH)
                df.format(calendar.time)
            } catch (e: Exception) {
                val df = SimpleDateFormat("HHmm", Locale.ENGLISH)
                df.format(calendar.time)
            }
        }


        /**
         * Produces {store}_{name}_{date}_{uuid} and leaves out each blank part together with its
         * separator. With no checked-in store and a blank name, the result is {date}_{uuid}.
         */
        fun generateDefaultPhotoName(name:String?):String?{
            // store name
            val checkInStoreName = currentStoreName()
            // current date
            val currentDate = getCurrentDate()

            var output = ""
            if(checkInStoreName?.isNotBlank() == true){
                output += checkInStoreName
            }
            if(name?.isNotBlank() == true){
                if(output.isNotBlank()){
                    output += "${"_"}$name"
                }else{
                    output += name
                }
            }

            if(currentDate.isNotBlank()){
                if(output.isNotBlank()){
                    output += "${"_"}$currentDate"
                }else{
                    output += currentDate
                }
            }

            val uuid = UUID.randomUUID()
            if(output.isNotBlank()){
                output += "${"_"}$uuid"
            }else{
                output += uuid
            }
            // The suffix is date plus UUID, so both survive when the store name or the name is
            // long enough to need truncation.
            return limit255Bytes(removeAllSpecialCharactor(output), "$currentDate${"_"}$uuid")
        }

        /**
         * A type that matches none of the four known values returns the default name directly,
         * without the custom prefix.
         */
        fun generateCustomFileName(model: PhotoSettingModel?, name: String?): String?{
            //  timestamp_Day, timestamp_Day_Hour, UserName_UserId, StoreName_StoreId
            var output: String? = null
            if(model?.type == PhotoNameType.TIMESTAMP_DAY.type){
                output = timeStampDayName(model)
            }else if(model?.type == PhotoNameType.TIMESTAMP_DAY_HOUR.type){
                output = timeStampDayHourName(model)
            }else if(model?.type == PhotoNameType.USERNAME_USERID.type){
                output = userNameUserIdName(model)
            }else if(model?.type == PhotoNameType.STORENAME_STOREID.type){
                // This prefix is null when no store is checked in, and then the name or the UUID
                // alone starts the output.
                output = storeNameStoreIdName(model)
            }else{
                return generateDefaultPhotoName(name)
            }

            if(!name.isNullOrBlank()){
                if(!output.isNullOrBlank()){
                    output += "${"_"}$name"
                }else{
                    output = name
                }
            }

            val uuid = UUID.randomUUID()
            if(!output.isNullOrBlank()){
                output += "${"_"}$uuid"
            }else{
                output = uuid.toString()
            }
            // Only the UUID is kept as the protected suffix here, so a long prefix or name can be
            // cut down to leave it.
            return limit255Bytes(removeAllSpecialCharactor(output), "$uuid")
        }

        fun timeStampDayName(model: PhotoSettingModel?):String{
            // current date
            return getCurrentDate(model?.dayFormat)
        }

        fun timeStampDayHourName(model: PhotoSettingModel?): String{
            // current date
            val currentDate = getCurrentDate(model?.dayFormat)
            return "$currentDate${"_"}${getCurrentHour(model?.hourFormat)}"
        }

        fun userNameUserIdName(model: PhotoSettingModel?): String{
            // Reads the user's full name and id from shared preferences; when a key is missing,
            // the default is an empty string, which gives a bare "_".
            return "${AppHelper.sp.getString("fullname", "")}_${AppHelper.sp.getString("userid","")}"
        }

        fun storeNameStoreIdName(model: PhotoSettingModel?): String?{
            // store name
            val checkInStore = CheckInHelper.getCheckedInStore(true)

            return checkInStore?.let { "${checkInStore.location_name}_${checkInStore.storelocationid}" }
        }

        /**
         * If the configured pattern is not a valid regex, the exception is recorded and the
         * built-in character class is applied instead.
         */
        fun removeAllSpecialCharactor(text:String?): String? {
            try {
                return if (text != null) Regex(specialCharacters()).replace(text, "") else null
            }catch (ex:Exception){
                FireBaseEvent.recordAddTagException(ex.toString())
                return Regex("[ )(´&¢©†°÷€½¼¾>«<x±“”®»¹™/%#}\\[\\]{*?\$!:@+|=’,'\"”’]").replace(text!!, "")
            }
        }

        fun currentStoreName(): String? {
            val store = CheckInHelper.getCheckedInStore(true)
            return store?.location_name
        }

        /**
         * URLs that are null or blank are dropped, so the returned list can be shorter than the
         * input.
         */
        fun encodeURLs(urls: List<String>?):List<String>{
            val mURLs = mutableListOf<String>()
            urls?.forEach {
                encodeURL(it)?.let { url->
                    mURLs.add(url)
                }
            }
            return mURLs
        }

        /**
         * Encodes only the file-name part of the URL and then replaces every occurrence of that
         * name in the URL with the encoded form.
         */
        fun encodeURL(url: String?): String?{
            if(url?.isNotBlank() == true){
                val name = FolderUtil.getFileNameFromPath(url)
                val encodeName = URLEncoder.encode(name, Charsets.UTF_8.name())
                return url.replace(name, encodeName)
            }
            return null
        }

        fun specialCharacters(): String{
            if(specialCharacters == null){
                val ignoreCharacter = AppHelper.sp.getString("special_character_ignore", "")
                if(ignoreCharacter?.isNotBlank() == true){
                    specialCharacters = "[$ignoreCharacter]"
                }
            }

            // Bracketing the preference value makes each of its characters a member of one
            // character class, and the literal is the default set when no preference is stored.
            return specialCharacters ?: "[ )(´&¢©†°÷€½¼¾>«<x±“”®»¹™/%#}\\[\\]{*?\$!:@+|=’,'\"”’]"
        }

        fun getCurrentDateTime():String{
            val calendar = Calendar.getInstance()
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            return df.format(calendar.time)
        }
    }
}
