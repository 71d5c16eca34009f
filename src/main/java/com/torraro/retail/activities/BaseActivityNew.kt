package com.torraro.retail.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.torraro.retail.R
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.dialog.ProgressDialog
import com.torraro.retail.event.OnPhotoComment
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.utils.AppUtils
import com.torraro.retail.utils.DialogHelper
import com.torraro.retail.utils.KotlinHelper
import com.google.android.material.snackbar.Snackbar

import org.greenrobot.eventbus.EventBus

/**
 * Base of the newer screens: one progress dialog at a time, white message dialogs, snackbars,
 * photo upload, and the photo comments picked from a timeline row (request 917 camera, 918
 * gallery, see RVAdapterComment).
 */
open class BaseActivityNew : AppCompatActivity() {

    private var isShowProgress = false
    private var progressDialog: ProgressDialog? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A second call while a dialog is up does nothing; its dismissal clears the flag.
     */
    fun showProgressDialog(cancelable: Boolean?) {
        if (isShowProgress || isFinishing) return
        isShowProgress = true
        progressDialog = ProgressDialog(cancelable) { isShowProgress = false }
        try {
            progressDialog?.show(supportFragmentManager, "PROGRESS_DIALOG")
        } catch (e: Exception) {
            isShowProgress = false
            e.printStackTrace()
        }
    }

    fun hideProgressDialog() {
        runOnUiThread {
            progressDialog?.dismissAllowingStateLoss()
            progressDialog = null
            isShowProgress = false
        }
    }

    /**
     * onOkClick runs on the confirm button; without it the button only closes the dialog.
     */
    @JvmOverloads
    fun showDialogMessage(message: String?, onOkClick: (() -> Unit)? = null, cancelable: Boolean = true) {
        if (isFinishing) return
        try {
            BaseWhiteDialog(null, message, null, null, cancelable, { onOkClick?.invoke() }, null)
                .show(supportFragmentManager, "BaseWhiteDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setBlackStatusBarForBelowAPI23(window: Window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.statusBarColor = Color.BLACK
        }
    }

    fun showSnackbar(message: String?) {
        if (message.isNullOrBlank()) return
        val root = findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Uploads one photo (S3 or file server, see KotlinHelper.uploadPhoto). Both callbacks run on
     * the UI thread: onComplete with the uploaded URL, onError with the failure text.
     */
    fun uploadImage(path: String, onComplete: (String) -> Unit, onError: (String?) -> Unit) {
        KotlinHelper.uploadPhoto(path, { result ->
            val url = (result as? String) ?: result?.toString() ?: ""
            runOnUiThread {
                if (url.isBlank()) onError(null) else onComplete(url)
            }
        }, { error ->
            runOnUiThread { onError((error as? Throwable)?.message ?: error?.toString()) }
        }, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handlePhotoCommentResult(this, requestCode, resultCode, data)
    }

    companion object {
        const val REQUEST_PHOTO_COMMENT_CAMERA = 917
        const val REQUEST_PHOTO_COMMENT_GALLERY = 918

        /**
         * Uploads the photo taken (917) or picked (918) for a timeline comment and posts its URL
         * as OnPhotoComment; the timeline screens then add the comment to the row. Returns false
         * for other requests and for cancelled ones.
         */
        @JvmStatic
        fun handlePhotoCommentResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            if (requestCode != REQUEST_PHOTO_COMMENT_CAMERA && requestCode != REQUEST_PHOTO_COMMENT_GALLERY) return false
            if (resultCode != Activity.RESULT_OK) return false
            val path = if (requestCode == REQUEST_PHOTO_COMMENT_CAMERA) {
                AppHelper.mCurrentPhotoPath
            } else {
                AppUtils.getRealPathFromURI(activity, data?.data)
            }
            if (TextUtils.isEmpty(path)) return false
            DialogHelper.showProgressDialog(activity)
            KotlinHelper.uploadPhoto(path!!, { result ->
                activity.runOnUiThread {
                    DialogHelper.hideProgressDialog(activity)
                    val url = (result as? String) ?: result?.toString()
                    if (!url.isNullOrBlank()) EventBus.getDefault().post(OnPhotoComment(url))
                }
            }, { error ->
                activity.runOnUiThread {
                    DialogHelper.hideProgressDialog(activity)
                    val message = (error as? Throwable)?.message ?: error?.toString()
                    Toast.makeText(activity.applicationContext, if (message.isNullOrBlank()) activity.getString(R.string.Failed_to_upload) else message, Toast.LENGTH_LONG).show()
                }
            }, activity)
            AppHelper.mCurrentPhotoPath = null
            return true
        }
    }
}
