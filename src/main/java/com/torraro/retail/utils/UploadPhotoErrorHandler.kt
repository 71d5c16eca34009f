package com.torraro.retail.utils

/** Forwards an upload error message to onError. */
internal class UploadPhotoErrorHandler(private val onError: (String) -> Unit) : (String) -> Unit {
    /**
     * The message is passed through unchanged, with no logging here.
     */
    override fun invoke(errorMessage: String) = onError(errorMessage)
}
