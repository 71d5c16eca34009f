/*
 * Uploads a list of recorded audio files one at a time, taking the paths from the start intent's
 * "audio_file" string-list extra. Each upload's success or failure callback removes the head of
 * the list and starts the next upload, so a chain has one request in flight at a time. When the
 * list runs out, the service stops itself. A file is deleted locally only when the server reply
 * carries result 1, so files that failed stay on disk. The companion helper lists the recording
 * folder.
 */
package com.torraro.retail.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment
import com.torraro.retail.interfaces.IAudioComplete
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.AudioRecordManager

import java.io.File

import org.json.JSONObject

import timber.log.Timber

class UploadAudioService : Service() {

    var audioPaths: ArrayList<String> = ArrayList()
        private set

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val audioPath = intent.getStringArrayListExtra("audio_file")
            audioPath?.let {
                // A new start replaces the list and starts another chain. Callbacks of an earlier
                // chain read this property, so they then work on the new list too.
                audioPaths = it
                startUploadAudio()
            }
        }

        // If the process is killed, the system does not recreate the service, so any paths still
        // queued are dropped until the next start.
        return START_NOT_STICKY
    }

    /**
     * The service is started only, so it refuses binding.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null

    }

    private fun startUploadAudio() {
        if (audioPaths.isNotEmpty())
            uploadFirstAudio()
        else stopService()
    }

    private fun uploadFirstAudio() {
        if (audioPaths.isNotEmpty())
            audioPaths.let {
                uploadAudio(audioPaths[0], object : IAudioComplete {
                    override fun onCompleted() {
                        // The head is the path just tried, whether it succeeded or not, so each
                        // path is tried once per start. For example, ["a","b"] uploads a, then
                        // becomes ["b"], uploads b, then becomes [] and the service stops.
                        audioPaths.removeFirstOrNull()
                        //upload next audio
                        if (audioPaths.isNotEmpty())
                            uploadFirstAudio()
                        else stopService()
                    }
                })
            }
    }

    @Synchronized
    private fun uploadAudio(
        audioPath: String,
        audioCompleteCallback: IAudioComplete
    ) {
        val param = HashMap<String, String>()
        param["file_name"] = AudioRecordFragment.getFileNameFromAudioPath(audioPath)
        HttpRetrofitClientBase.getInstance()
            .executeAudioUpload(
                "/retail/FileUploadAudio",
                param,
                File(audioPath), object : BaseObserver<String>(false) {
                    override fun onSuccess(objRes: JSONObject, responseStr: String) {


                        // optInt gives 0 when the value is not numeric. Any result other than 1
                        // keeps the file on disk, but the chain still moves on.
                        if (objRes.has("result")) {
                            val result = objRes.optInt("result")
                            if (result == 1) {
                                //upload succeeded, delete the local audio file
                                deleteSuccessAudio(audioPath)
                            }
                        }
                        // This is reached whether or not the file was deleted, so the next upload
                        // always starts.
                        audioCompleteCallback.onCompleted()
                    }

                    override fun onFailure(e: Throwable, errorMsg: String) {
                        // On failure the file stays on disk and the chain still advances.
                        audioCompleteCallback.onCompleted()
                    }
                })

    }

    private fun deleteSuccessAudio(audioPath: String) {
        val audioFile = File(audioPath)
        AppUtils.deleteFileExist(audioFile)


    }

    private fun stopService() {
        Timber.d("UPLOAD AUDIO SERVICE -> STOP")
        stopSelf()
    }

    companion object {
        /**
         * Collects every entry of the recording folder, not filtered by type. The list is empty
         * when the folder is null.
         */
        fun getAllAudioFileInFolder(context: Context) : ArrayList<String> {
            val filePaths : ArrayList<String> = arrayListOf()
            val dir = AudioRecordManager.getPrivateAlbumStorageDir(context)

            dir?.let {
                for (i in dir.listFiles()) {
                    filePaths.add(i.path)
                }
            }
            return filePaths
        }
    }

}
