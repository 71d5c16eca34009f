package com.torraro.retail.utils

/**
 * Server-upload callback of KotlinHelper.uploadPhoto (used when S3 is off): the uploaded file's
 * URL goes to onComplete, a failure's message to onError, matching what the S3 path hands them.
 */
internal class UploadPhotoExecuteUpload(
    private val onComplete: (Any?) -> Unit,
    private val onError: (Any?) -> Unit
) : CustomRequest.ReceiverAudioUrlFromServer {

    override fun onReceiveAudioUrl(url: String?) {
        onComplete(url)
    }

    override fun onReceiveError(e: Exception?) {
        onError(e?.message ?: e?.toString())
    }
}
