/*
 * Shows a selfie-capture screen for a random check, then posts the photo URL, an optional comment,
 * the elapsed response time and stored notification data to the server. On a fresh start the
 * camera opens at once, and onActivityResult stores and displays the captured file. Submit uploads
 * a pending local file first, keeps the returned URL, then calls submitRandomCheck. The companion
 * functions read and clear the random-check state in shared preferences, which supplies request
 * parameters and the start time and is cleared after a successful save.
 */
package com.torraro.retail.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.database.bean.BaseResponse
import com.torraro.retail.event.ShowRandomCheckEvent
import com.torraro.retail.fragment.notification.NotificationPromotionDialog
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.services.RandomCheckCountDownService
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.FolderUtil
import com.bumptech.glide.Glide
import com.google.gson.Gson
import org.json.JSONObject

class RandomCheckActivity : BaseActivityNew() {
    /**
     * Local file path of a capture not yet uploaded; set to null once the upload returns a URL, so
     * a resubmit after a failed save reuses photoURL instead of uploading again.
     */
    var photoPath: String? = null
    var photoURL: String? = null
    private val needToDeleteFiles = arrayListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_random_check)
        // A tap outside the window does not finish the screen.
        setFinishOnTouchOutside(false)
        events()
        // The camera opens only on a fresh start; after recreation the saved photo is shown
        // instead, the local path taking precedence over the URL.
        if (savedInstanceState == null) {
            startSelfieCamera()
        } else {
            photoPath = savedInstanceState.getString("photo_path")
            photoURL = savedInstanceState.getString("photo_url")
            savedInstanceState.getStringArrayList("delete_files")?.let { needToDeleteFiles.addAll(it) }
            loadPhoto(photoPath ?: photoURL)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("photo_path", photoPath)
        outState.putString("photo_url", photoURL)
        outState.putStringArrayList("delete_files", needToDeleteFiles)
    }

    private fun events() {
        // Clicking the title toggles the comment section between shown and hidden.
        findViewById<TextView>(R.id.tv_comment_title)?.setOnClickListener {
            val llComment = findViewById<LinearLayout>(R.id.ll_comment)
            llComment.visibility = if (llComment.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        findViewById<ImageView>(R.id.iv_selfie)?.setOnClickListener {
            startSelfieCamera()
        }

        findViewById<TextView>(R.id.tv_retake)?.setOnClickListener {
            startSelfieCamera()
        }

        findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            if (!AppHelper.hasInternetConnection()) {
                showDialogMessage(resources.getString(R.string.hint_check_internet_connection))
                return@setOnClickListener
            }
            // validation() guarantees that photoPath or photoURL is non-blank, so a blank path
            // means an already-uploaded URL is sent.
            if (validation()) {
                if (photoPath.isNullOrBlank()) {
                    submitData(photoURL)
                } else {
                    photoPath?.let { path ->
                        uploadImage(path, {
                            photoURL = it
                            photoPath = null
                            submitData(it)
                        }, {
                            showDialogMessage(it)
                        })
                    }

                }
            }
        }
    }

    fun submitData(photoURL: String?) {

        // An untouched comment field yields an empty string, which is still sent because only null
        // values are skipped.
        val comment = findViewById<EditText>(R.id.et_reason).text.toString()
        submitRandomCheck(
            photoURL,
            comment,
            getResponseTime()
        ) {
            // Preferences are cleared before the dialog appears; the screen finishes when OK is
            // pressed, using the server's message when it returns one.
            resetRandomCheckData()
            showDialogMessage(it ?: resources.getString(R.string.message_random_check_successfully),
                onOkClick = {
                finish()
            }, false)
        }
    }

    private fun startSelfieCamera() {
        // The request code 1080 must match the check in onActivityResult.
        AppUtils.startTakePictureIntent(this, 1080, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1080) {
            // AppHelper.mCurrentPhotoPath is shared state; when it is empty, the path is read from
            // the result extra, and a content URI in data is resolved as the last fallback.
            if (TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) {
                AppHelper.mCurrentPhotoPath = if (data != null) data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH") else ""
            }

            if (!AppHelper.mCurrentPhotoPath.isNullOrBlank()) {
                photoPath = AppHelper.mCurrentPhotoPath
            } else if (data?.data != null) {
                photoPath = AppUtils.getRealPathFromURI(this, data.data!!)
            }

            // If no path could be found, nothing is shown or queued for deletion.
            photoPath?.let {
                loadPhoto(it)
                // Every captured photo is queued here and removed when the activity finishes.
                needToDeleteFiles.add(it)
            }
        }
    }

    private fun loadPhoto(photo: String?) {
        if (photo != null) {
            Glide.with(this).load(photo).into(findViewById<ImageView>(R.id.iv_selfie))
        }
    }

    private fun validation(): Boolean {
        if (photoPath.isNullOrBlank() && photoURL.isNullOrBlank()) {
            showDialogMessage(resources.getString(R.string.random_check_photo_required_message))
            return false
        }
        return true
    }

    override fun onBackPressed() {
        // Leaving by back restarts the countdown service, so the check is not dropped.
        super.onBackPressed()
        startCountDownService()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A recreated activity gets the photo back from its saved state, so only a finish deletes.
        if (isFinishing) deleteFile()
    }

    private fun startCountDownService() {
        // Requests a stop of the countdown service before starting it again with a fresh intent.
        RandomCheckCountDownService.stopRandomCheckService(this)
        val intent = Intent(this, RandomCheckCountDownService::class.java)

        startService(intent)
    }

    fun submitRandomCheck(imageURL: String?, comment: String?, responseTime: String?, callback: ((message: String?) -> Unit)?) {
        showProgressDialog(false)
        // Only non-null values become parameters; the preference getters default to empty strings,
        // so notification_id and param are sent even when never stored.
        val params = HashMap<String, String>()
        imageURL?.let { params.put("image_url", imageURL) }
        comment?.let { params.put("comment", comment) }
        responseTime?.let { params.put("response_time", responseTime) }
        getNotificationId()?.let {
            params.put("notification_id", it)
        }
        getRandomCheckParam()?.let {
            params.put("param", it)
        }

        val callApi = object : BaseObserver<String>(false) {

            override fun onFailure(e: Throwable, message: String?) {
                message?.let {
                    showDialogMessage(it)
                }
                hideProgressDialog()
            }

            override fun onSuccess(response: JSONObject, result: String) {
                try {
                    hideProgressDialog()
                    val parser = Gson()
                    val baseResponse = parser.fromJson(response.toString(), BaseResponse::class.java)
                    val errorCode = baseResponse.isSuccess
                    // The callback runs only when isSuccess equals 1; any other value, or a parse
                    // exception, ends with the progress dialog hidden and no callback.
                    if (errorCode == 1) {
                        callback?.invoke(baseResponse.errMsg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        HttpRetrofitClientBase.getInstance()
            .executePost("/retail/SaveMobileChecking", params, callApi)
    }

    // Seconds elapsed since the random check was received
    private fun getResponseTime(): String {
        // For example, received at 1,000,000 ms and submitted at 1,045,500 ms gives 45,500 ms, and
        // integer division yields "45". After a reset the stored time is 0, so the result becomes
        // seconds since the epoch.
        val duration = System.currentTimeMillis() - getRandomCheckReceivedTime()
        val durationSecond = duration / 1000

        return durationSecond.toString()
    }


    /**
     * Deletes every queued capture, including one whose upload has already succeeded.
     */
    private fun deleteFile() {
        if (!needToDeleteFiles.isNullOrEmpty()) {
            FolderUtil.deleteFiles(needToDeleteFiles)
        }
    }

    companion object {

        fun enableShouldSubmitRandomCheck(yes: Boolean) {
            // apply() writes to disk asynchronously, but later reads in this process see the new
            // value at once.
            AppHelper.sp.edit().putBoolean("should_submit_random_check", yes).apply()
        }

        fun isShouldSubmitRandomCheck(): Boolean {
            return AppHelper.sp.getBoolean("should_submit_random_check", false)
        }

        fun getRandomCheckReceivedTime(): Long {
            // Returns 0 when no time has been stored.
            return AppHelper.sp.getLong("random_check_received_time", 0)
        }

        fun getRandomCheckParam(): String? {
            return AppHelper.sp.getString("random_check_param", "")
        }

        fun getNotificationId(): String? {
            return AppHelper.sp.getString("notification_id", "")
        }

        fun resetRandomCheckData() {
            // Each key is reset to the same default its getter uses, so after a reset the getters
            // behave as if nothing was ever stored.
            AppHelper.sp.edit().putBoolean("should_submit_random_check", false)
                .putLong("random_check_received_time", 0)
                .putString("random_check_param", "")
                .putString("notification_id", "")
                .apply()
        }

        fun setReadRandomCheckNotification(message: ShowRandomCheckEvent?) {
            // A null event or a null history id leaves the notification untouched.
            message?.notificationHistoryId?.let {
                NotificationPromotionDialog.updatedNotification(it)
            }
        }
    }
}
