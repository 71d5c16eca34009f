package com.torraro.retail.utils

/**
 * Upload callback: passes the server URL to onComplete, or the error's message
 * (falling back to "Error") to onError.
 */
class AudioUrlReceiver(
    private val onComplete: (String) -> Unit,
    private val onError: (String) -> Unit
) : CustomRequest.ReceiverAudioUrlFromServer {
    override fun onReceiveAudioUrl(serverUrl: String) {
        onComplete(serverUrl)
    }

    override fun onReceiveError(error: Exception) {
        error.printStackTrace()
        // Prefers the localized message; "Error" covers exceptions with no message, so onError
        // never gets null.
        val message = error.localizedMessage ?: error.message ?: "Error"
        onError(message)
    }
}
