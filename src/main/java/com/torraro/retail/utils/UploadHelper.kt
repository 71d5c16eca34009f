/*
 * Turns the photo paths returned in an activity result into upload results for the calling screen,
 * handing them back through onResult and switching a progress indicator through
 * showProgressDialog. getPhotoFromActivityResult reads the selected paths from the intent. It
 * either uses them as they are or first compresses them on a shared single-thread executor. It
 * then returns local paths when the task is offline, or passes them to uploadMultiImage.
 * uploadMultiImage sends them to S3 through AWSHelper or through HttpRetrofitClientBase.
 * resetUploadScale shuts down the shared executor after a parsed Retrofit response, so the next
 * compression builds a new one.
 */
package com.torraro.retail.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.easyphotoupload.core.ImageCompressTask
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.parser.SaveFileRetailAllowMultiple
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.view.FreeTextQuestionView
import com.google.gson.Gson
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject
import java.io.FileNotFoundException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class UploadHelper {

    companion object {

        /**
         * Created lazily on the first compression and cleared only by resetUploadScale, so it is
         * shared across calls until then.
         */
        private var mExecutorService: ExecutorService? = null

        /**
         * Get list of photo after capture
         */
        fun getPhotoFromActivityResult(requestCode: Int, data: Intent?, context: Context,
                                       onResult: (photo: List<String>) -> Unit,
                                       showProgressDialog: (Boolean) -> Unit) {
            // Any other request code, or a null intent, returns without calling either callback.
            if ((requestCode == 444 || requestCode == 555) && data != null) {
                try {
                    val selectedItems = data.getStringArrayListExtra("selectedItems")
                    val title = data.getStringExtra("product_name")
                    // A missing or empty list does nothing at all: no progress is shown and
                    // onResult is not called.
                    if (selectedItems != null && !selectedItems.isEmpty()) {
                        TagsUtil.addOriginalPhotos(selectedItems)
                        // With request code 555 and the custom camera setting on, compression is
                        // skipped and the raw selected paths are used; the return keeps the
                        // compression task from also starting.
                        if (requestCode == 555 &&
                                DataSingletonHelper.getInstance().mobileOtherSetting != null &&
                                DataSingletonHelper.getInstance().mobileOtherSetting.isCustomCamera) {
                            // This cast expects a SurveyQuestionActivity; a ClassCastException
                            // here lands in the catch below and is shown as a dialog.
                            if ((context as SurveyQuestionActivity).isDoingTaskOffline()) {
                                // When offline, the local paths go straight to onResult and
                                // nothing is uploaded.
                                onResult(TagsUtil.photoWithoutOriginal(selectedItems))
                                showProgressDialog(false)
                            } else
                                uploadMultiImage(selectedItems, true, context, {
                                    onResult(TagsUtil.photoWithoutOriginal(it))
                                }, showProgressDialog)
                            return
                        }
                        // compression image
                        val compressTask = ImageCompressTask(context ,selectedItems, title, object : IImageCompressTaskListener {
                            override fun onComplete(compressed: List<String>) {
                                // This runs before the empty check, so these photos are deleted
                                // whether or not compression produced anything.
                                FolderUtil.deletedAnnotatePhotosAfterCompressing(selectedItems, context)
                                if (!compressed.isEmpty()) {
                                    if ((context as SurveyQuestionActivity).isDoingTaskOffline()) {
                                        onResult(TagsUtil.photoWithoutOriginal(compressed))
                                        showProgressDialog(false)
                                    } else
                                        uploadMultiImage(compressed, true, context, {
                                            onResult(TagsUtil.photoWithoutOriginal(it))
                                        }, showProgressDialog)
                                    // For 555 the original selected files are deleted once the
                                    // compressed copies have been handed on; the upload only uses
                                    // the compressed paths.
                                    if (requestCode == 555)
                                        FreeTextQuestionView.deletedPhotos(selectedItems)
                                } else {
                                    (context as? Activity)?.runOnUiThread {
                                        YesNoQuestionHelper.showDialogMessage(context.getString(R.string.msg_can_not_compress_photo), context)
                                    }
                                }
                            }

                            override fun onError(error: Throwable) {
                                (context as Activity).runOnUiThread {
                                    YesNoQuestionHelper.showDialogMessage(error.message, context)
                                }
                            }
                        })
                        if (mExecutorService == null)
                            mExecutorService = Executors.newFixedThreadPool(1)
                        // With one thread, compressions from repeated results run one after
                        // another in arrival order.
                        mExecutorService?.execute(compressTask)
                        // Progress is shown after queuing and is hidden later by the offline
                        // branch or by the upload callbacks.
                        showProgressDialog(true)
                    }
                } catch (e: Exception) {
                    YesNoQuestionHelper.showDialogMessage(e.message, context)
                }
            }
        }

        /**
         * The backend is chosen by AWSHelper.isUseAWSS3(). On the S3 path a null context means no
         * upload and no callbacks.
         */
        internal fun uploadMultiImage(selectedPhoto: List<String>, forceDeleteFile: Boolean, context: Context?,
                                      onResult: (photo: List<String>) -> Unit, showProgressDialog: (Boolean) -> Unit) {
            if (AWSHelper.isUseAWSS3()){
                context?.let {
                    // On success, progress is hidden, the returned paths go to onResult, and the
                    // local files are then deleted only when forceDeleteFile is true.
                    AWSHelper.uploadFiles(context, selectedPhoto, { resultImagePaths ->
                        context.runOnUiThread {
                            showProgressDialog(false)
                            onResult(resultImagePaths)
                            checkToDeleteLocalPhotos(forceDeleteFile, selectedPhoto)
                        }
                    }, {errorMsg ->
                        context.runOnUiThread {
                            showProgressDialog(false)
                        }
                        // The progress is hidden on the UI thread, but this dialog is shown from
                        // whatever thread runs the error callback.
                        DialogHelper.showDialogMessage(context, errorMsg)
                    })
                }
            }else {

                val observable = object : BaseObserver<String>(true) {
                    override fun onFailure(e: Throwable, errorMsg: String) {
                        if (context == null)
                            return
                        // A FileNotFoundException shows a fixed message. Other failures show a
                        // dialog only when the message is exactly "ERROR"; otherwise only the
                        // progress is hidden.
                        if (e is FileNotFoundException)
                            (context as? Activity)?.runOnUiThread {
                                showProgressDialog(false)
                                YesNoQuestionHelper.showDialogMessage("File not found", context)
                            }
                        else (context as? Activity)?.runOnUiThread {
                            showProgressDialog(false)
                            if ("ERROR" == e.message) {
                                e.message?.let {
                                    YesNoQuestionHelper.showDialogMessage(e.message, context)
                                }
                            }
                        }
                    }

                    override fun onSuccess(result: JSONObject, response: String) {
                        if (context == null)
                            return
                        (context as? Activity)?.runOnUiThread {
                            showProgressDialog(false)
                            val gson = Gson()
                            // When the response parses, result 1 passes encodeURLs to onResult and
                            // any other value shows msg. A null parse skips both.
                            try {
                                (gson.fromJson(response, SaveFileRetailAllowMultiple::class.java)
                                        as? SaveFileRetailAllowMultiple)?.let { android ->
                                    if (android.result == 1) {
                                        onResult(android.encodeURLs)

                                    } else {
                                        YesNoQuestionHelper.showDialogMessage(android.msg, context)
                                    }
                                }
                                // The executor is reset after any parsed response, whether it
                                // succeeded or not.
                                resetUploadScale()
                                if (forceDeleteFile)
                                    FreeTextQuestionView.deletedPhotos(selectedPhoto)
                            } catch (ex: Exception) {
                                YesNoQuestionHelper.showDialogMessage(ex.message, context)
                                if (forceDeleteFile)
                                    FreeTextQuestionView.deletedPhotos(selectedPhoto)
                            }
                        }
                    }
                }
                observable.setIsSupportOffline(true)
                HttpRetrofitClientBase.getInstance().executeUploadMultiImages(selectedPhoto, observable)
            }
        }

        fun resetUploadScale(){
            // Shutdown lets tasks already queued finish but refuses new ones. Nulling the field
            // makes the next compression create a fresh executor.
            mExecutorService?.shutdown()
            mExecutorService = null
        }

        fun checkToDeleteLocalPhotos(fromCustomCaimera: Boolean, selectedPhoto: List<String>){
            // Deletion happens only when the flag is true; otherwise the files stay on disk.
            if (fromCustomCaimera)
                FreeTextQuestionView.deletedPhotos(selectedPhoto)
        }
    }
}
