/*
 * Stores a list of TagItem objects in a photo's EXIF image description, reads it back, and copies
 * capture time and GPS tags between photo files. addTagToPhoto and getTag use the same encoding,
 * Gson JSON passed through encodeString and decodeString, so what one writes the other can read.
 * copyTags chains copyCommonTags, getTag and addTagToPhoto to move both kinds of data to a new
 * file. A second group of helpers handles backup copies whose path carries "_original" before the
 * extension. These copies are found by plain substring checks.
 */
package com.torraro.retail.utils

import android.location.Location
import androidx.exifinterface.media.ExifInterface
import com.torraro.retail.extension.copyTo
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.TagItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import timber.log.Timber

class TagsUtil {
    companion object {
        // Tags are kept as URL-encoded JSON in the EXIF image description.
        fun addTagToPhoto(photoPath: String, tags: List<TagItem>) {
            try {
                val ei = ExifInterface(photoPath)
                val des = ei.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION)
                // A missing or blank description is replaced by the new tags alone. Otherwise the
                // new tags are merged into the stored list.
                if (des.isNullOrBlank()) {
                    ei.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, encodeString(Gson().toJson(tags)))
                } else {
                    val type = object : TypeToken<List<TagItem>>() {}.type
                    val tagsExisting: List<TagItem>? = Gson().fromJson(decodeString(des), type)
                    // If Gson yields null for the stored text, no attribute is written here, but
                    // saveAttributes below still runs.
                    tagsExisting?.let { it ->
                        val list = mutableListOf<TagItem>()
                        list.addAll(it)
                        // Each new tag is appended only when no entry has the same id and groupKey
                        // pair. For example, stored (1,A) plus new (1,A),(1,B) gives (1,A),(1,B).
                        // The check runs against the growing list, so repeats inside tags are
                        // dropped as well.
                        tags.forEach { tagNew ->
                            var flag = true
                            list.forEach { tagOld ->
                                if (tagOld.id == tagNew.id && tagOld.groupKey == tagNew.groupKey) {
                                    flag = false
                                }
                            }
                            if(flag) list.add(tagNew)
                        }
                        ei.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, encodeString(Gson().toJson(list)))
                    }
                }
                // Writes the changed EXIF back to the file. Any failure, including stored text
                // that does not parse as a tag list, is reported through FireBaseEvent with the
                // path and is not rethrown.
                ei.saveAttributes()
            } catch (e: Exception) {
                FireBaseEvent.recordAddTagException("${e.localizedMessage} --> $photoPath")
                e.printStackTrace()
            }
        }

        /**
         * Returns null when the file has no description or when reading or parsing throws. A
         * stored "[]" gives an empty list, not null.
         */
        fun getTag(photoPath: String): List<TagItem>? {
            try {
                val ei = ExifInterface(photoPath)
                val des = ei.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION)
                Timber.d("ImageDescription $des")
                des?.let { Timber.d("ImageDescription ${decodeString(it)}") }
                if (des != null) {
                    val type = object : TypeToken<List<TagItem>>() {}.type
                    return Gson().fromJson(decodeString(des), type)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return null
        }

        /**
         * Capture time and GPS are copied first, then the source's tags are merged into the target
         * through addTagToPhoto, so tags already on the target are kept.
         */
        fun copyTags(originPhotoPath: String?, newPhotoPath: String?) {
            copyCommonTags(originPhotoPath, newPhotoPath)
            originPhotoPath?.let { path ->
                getTag(path)?.let { tags ->
                    Timber.d("COPY --> $tags")
                    newPhotoPath?.let { addTagToPhoto(newPhotoPath, tags) }
                }
            }
            Timber.d("COPY from $originPhotoPath to $newPhotoPath")
            // With a null newPhotoPath, getTag("") ends in its catch and the log shows null.
            Timber.d("COPY result ${getTag(newPhotoPath ?: "")}")
        }

        /**
         * The backup path is derived from edittingPath, not from photoPath, so the copy source and
         * the backup name can come from different files.
         */
        fun keepOriginalFile(photoPath: String?, edittingPath: String) {
            val originPath = getOriginalFilePath(edittingPath)
            File(photoPath).copyTo(File(originPath))
        }

        /**
         * Replaces the extension text with the same text, its dots turned into "_original.". If
         * getFileExtensionFromPath gives ".jpg", "/a/b.jpg" becomes "/a/b_original.jpg".
         * String.replace acts on every occurrence of that text in the path.
         */
        public fun getOriginalFilePath(path: String?): String? {
            return path?.let {
                val extension = FolderUtil.getFileExtensionFromPath(path)
                path.replace(extension, extension.replace(".", "_original."))
            }
        }

        /**
         * Appends the backup path of each photo whose backup file exists on disk, after all the
         * given paths. The list is changed in place, and a null list is left untouched.
         */
        fun addOriginalPhotos(listPhotos: ArrayList<String>?) {
            val listOriginalPhotos = mutableListOf<String>()
            listPhotos?.forEach { path ->
                getOriginalFilePath(path)?.let {
                    if (File(it).exists()) listOriginalPhotos.add(it)
                }
            }
            listPhotos?.addAll(listOriginalPhotos)
        }

        /**
         * Keeps, in input order, every path with no "_original" anywhere in it. A null list gives
         * an empty list.
         */
        fun photoWithoutOriginal(listPhotos: List<String>?) : List<String> {
            val listNotOriginalPhotos = mutableListOf<String>()
            listPhotos?.forEach { path ->
                if (!path.contains("_original")) {
                    listNotOriginalPhotos.add(path)
                }
            }
            return listNotOriginalPhotos
        }

        fun isOriginalPhoto(photoPath: String?) : Boolean {
            // Uses the same substring test as photoWithoutOriginal, so "_original" in a folder
            // name also counts. Null gives false.
            return photoPath?.contains("_original") ?: false
        }

        @Throws(UnsupportedEncodingException::class)
        fun encodeString(content: String?): String? {
            content?.let {
                return URLEncoder.encode(content, Charsets.UTF_8.name())
            }
            return null
        }

        @Throws(UnsupportedEncodingException::class)
        fun decodeString(content: String?): String? {
            content?.let {
                // Reverses encodeString; null in gives null out.
                return URLDecoder.decode(content, Charsets.UTF_8.name())
            }
            return null
        }

        fun addCommonTags(photoPath: String?) {
            try {
                photoPath?.let { path ->
                    val ei = ExifInterface(path)
                    // Stamps the current local time in the layout from dateTimeOriginalFormat.
                    ei.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, getCurrentOriginalDateTime())
                    val loc = getCurrentLocation()
                    // GPS is written only when the saved coordinates give a location. In that case
                    // the singleton's currentLocation is preferred when it is set.
                    loc?.let {
                        if (DataSingletonHelper.getInstance().currentLocation != null) {
                            ei.setGpsInfo(DataSingletonHelper.getInstance().currentLocation)
                        } else {
                            ei.setGpsInfo(it)
                        }
                    }
                    ei.saveAttributes()
                }
            } catch (e: Exception) {
                FireBaseEvent.recordAddTagException("${e.localizedMessage} --> $photoPath")
            }
        }

        fun getCurrentLocation(): Location? {
            // Coordinates are saved as strings. A missing, non-numeric or exactly 0.0 latitude or
            // longitude makes the method return null.
            val currentLatitude = AppHelper.sp.getString("current_latitude", "0")?.toDoubleOrNull()
            val currentLongitude = AppHelper.sp.getString("current_longitude", "0")?.toDoubleOrNull()
            var loc: Location? = null
            if (currentLatitude != null && currentLatitude != 0.0 && currentLongitude != null && currentLongitude != 0.0) {
                loc = Location("")
                loc.latitude = currentLatitude
                loc.longitude = currentLongitude
            }
            return loc
        }

        fun dateTimeOriginalFormat(): SimpleDateFormat {
            // Colon-separated date, then time, in the default locale. A new formatter is built on
            // each call.
            return SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
        }

        fun getCurrentOriginalDateTime(): String {
            val c: Calendar = Calendar.getInstance()
            return dateTimeOriginalFormat().format(c.time)
        }

        fun copyCommonTags(photoPath: String?, newPhotoPath: String?) {
            try {
                photoPath?.let {
                    val ei = ExifInterface(it)
                    newPhotoPath?.let {
                        val newEI = ExifInterface(it)
                        // Each key in commonTags is read from the source and set on the target,
                        // whatever value the source holds.
                        commonTags().forEach { key ->
                            newEI.setAttribute(key, ei.getAttribute(key))
                        }
                        newEI.saveAttributes()
                    }
                }
            } catch (e: Exception) {
                FireBaseEvent.recordAddTagException("${e.localizedMessage} --> $photoPath")
            }
        }

        fun commonTags(): MutableList<String> {
            // DateTimeOriginal plus the GPS position, altitude, date and time stamps, speed and
            // processing-method keys, in a fresh list on each call.
            val list = mutableListOf<String>()
            list.add(ExifInterface.TAG_DATETIME_ORIGINAL)
            list.add(ExifInterface.TAG_GPS_LATITUDE)
            list.add(ExifInterface.TAG_GPS_LATITUDE_REF)
            list.add(ExifInterface.TAG_GPS_LONGITUDE)
            list.add(ExifInterface.TAG_GPS_LONGITUDE_REF)
            list.add(ExifInterface.TAG_GPS_ALTITUDE)
            list.add(ExifInterface.TAG_GPS_ALTITUDE_REF)
            list.add(ExifInterface.TAG_GPS_DATESTAMP)
            list.add(ExifInterface.TAG_GPS_TIMESTAMP)
            list.add(ExifInterface.TAG_GPS_SPEED)
            list.add(ExifInterface.TAG_GPS_SPEED_REF)
            list.add(ExifInterface.TAG_GPS_PROCESSING_METHOD)
            return list
        }
    }
}
