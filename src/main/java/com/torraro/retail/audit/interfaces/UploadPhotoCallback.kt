/*
 * Reports a photo upload's result: the file name and image URL on success, or a message on
 * failure.
 */
package com.torraro.retail.audit.interfaces

interface UploadPhotoCallback {
    fun onComplete(fileName: String, imageUrl: String)
    fun onFailed(msg: String)
}
