/*
 * Uploads every file found in the photo auto-upload folder, one request at a time. Each file is
 * deleted once the server reply carries result 1. Each start scans the folder. If a chain is
 * already running, the scan only appends paths not yet queued, so the running chain picks them up;
 * otherwise the scan becomes the list and a new chain starts. Each completion, success or failure,
 * drops the head of the list and uploads the next, and the service stops itself once the list is
 * empty. Request parameters are derived from each file name.
 */
package com.torraro.retail.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.FolderUtil

import java.io.File

import org.json.JSONObject

import timber.log.Timber

class UploadPhotoService : Service() {

    var photoPaths: ArrayList<String> = ArrayList()
        private set

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val photoDir = FolderUtil.getPhotoAutoUploadDir(this)
        // A start while a chain runs only adds the new files to that chain's list.
        if (photoPaths.isNotEmpty()) {
            // For example, with a queue of [a,b] and a folder holding a, b and c, the queue
            // becomes [a,b,c]. A file that failed earlier and was already dropped from the queue
            // is still on disk, so it is queued again.
            UploadPhotoService.getAllFileInFolder(this, photoDir).filterTo(photoPaths) { it !in photoPaths }
            return START_NOT_STICKY
        }
        // An empty list is taken to mean no chain is running, because a chain stops only after
        // emptying it.
        photoPaths = UploadPhotoService.getAllFileInFolder(this, photoDir)
        startUploadFile()
        return START_NOT_STICKY
    }


    override fun onBind(intent: Intent?): IBinder? {
        return null

    }

    private fun startUploadFile() {
        if (photoPaths.isNotEmpty())
            uploadFirstFile()
        else stopService()
    }

    private fun uploadFirstFile() {
        if (photoPaths.isNotEmpty())
            photoPaths.let {
                uploadFile(photoPaths[0]) {
                    // This drops the path just tried. Success and failure both lead here, so one
                    // bad file does not block the rest of the list.
                    photoPaths.removeFirstOrNull()
                    //upload next file
                    if (photoPaths.isNotEmpty())
                        uploadFirstFile()
                    else stopService()
                }

            }
    }

    @Synchronized
    private fun uploadFile(
        filePath: String,
        onComplete: () -> Unit
    ) {

        val param = HashMap<String, String>()
        val splitName = FolderUtil.getFileNameFromPath(filePath)
        // If no formatted name can be derived, an empty name is sent rather than skipping the
        // file.
        param["name"] = FolderUtil.getPhotoFormatName(splitName) ?: ""
        // The survey and question ids are parsed from the same file name, so the naming format
        // determines where the photo is attached.
        param["survey_id"] = FolderUtil.getSurveyIdFromFileName(splitName)
        param["question_id"] = FolderUtil.getQuestionIdFromFileName(splitName)
        // Every photo request is sent with the fixed type "1".
        param["type"] = "1"

        HttpRetrofitClientBase.getInstance()
            .executePhotoUpload(
                "/retail/FileUploadTaskImage",
                param,
                File(filePath), object : BaseObserver<String>(false) {
                    override fun onSuccess(objRes: JSONObject, responseStr: String) {

                        // optInt gives 0 for a non-numeric value. Any result other than 1 keeps
                        // the file for a later start.
                        if (objRes.has("result")) {
                            val result = objRes.optInt("result")
                            if (result == 1) {
                                //upload succeeded, delete the local photo file
                                deleteSuccessFile(filePath)
                            }
                        }

                        // Runs after the delete attempt so the next upload always follows.
                        onComplete.invoke()

                    }

                    override fun onFailure(e: Throwable, errorMsg: String) {
                        onComplete.invoke()

                    }
                })

    }

    private fun deleteSuccessFile(s: String) {
        val file = File(s)
        AppUtils.deleteFileExist(file)

    }

    private fun stopService() {
        Timber.d("UPLOAD AUDIO SERVICE -> STOP")
        stopSelf()
    }

    companion object {
        /**
         * Lists every entry of the given folder. The list is empty when the folder is null. The
         * context argument is not read here.
         */
        fun getAllFileInFolder(context: Context, photoDir: File?): ArrayList<String> {
            val filePaths: ArrayList<String> = arrayListOf()

            photoDir?.let {
                for (i in photoDir.listFiles()) {
                    filePaths.add(i.path)
                }
            }
            return filePaths
        }
    }
}
