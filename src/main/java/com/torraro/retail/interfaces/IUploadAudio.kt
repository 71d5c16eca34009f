/*
 * Upload outcome for an audio file path, each method passing along an IAudioComplete callback.
 */
package com.torraro.retail.interfaces

interface IUploadAudio {
    fun onSuccess(path: String, callback: IAudioComplete)
    fun onError(path: String, callback: IAudioComplete)
}
