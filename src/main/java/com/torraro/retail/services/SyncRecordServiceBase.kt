/*
 * Base Service that uploads a list of image paths one at a time. The next upload starts only from
 * the completion callback of the previous one. Each single upload is left to a subclass override.
 */
package com.torraro.retail.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class SyncRecordServiceBase: Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    fun uploadImages(images: ArrayList<String>?) {
        uploadFirstImage(images?.toMutableList())
    }

    /**
     * Mutates the list it is given, removing each finished path and recursing until the list is
     * empty. A null or empty list does nothing, and if onCompleted is never called the chain
     * stops.
     */
    fun uploadFirstImage(listImages: MutableList<String>?) {
        listImages?.firstOrNull()?.let { photoPath ->
            uploadImagesTask_TaskList(photoPath) {
                listImages.remove(photoPath)
                if (listImages.isNotEmpty()) {
                    uploadFirstImage(listImages)
                }
            }
        }
    }

    // Subclasses upload one image and invoke onCompleted when done
    open fun uploadImagesTask_TaskList(photoPath: String, onCompleted: () -> Unit) {
    }

    /**
     * Adds corporate_id only when corporateId is non-null and the map is a HashMap; any other
     * MutableMap is left unchanged.
     */
    fun addCorporateId(
        dataSendAPI: MutableMap<String, String>?,
        corporateId: String?
    ) {
        if(corporateId != null) {
            val map = dataSendAPI as? HashMap
            map?.put("corporate_id", corporateId)
        }
    }


}
