/*
 * Base screen for task-summary activities. It fetches summary check detail from the server, parses
 * it with Gson and passes it to the subclass hook updateUI on the UI thread. It also uploads a
 * signature image, either through the HTTP client or AWSHelper, and then submits the approval. The
 * network calls share one progress dialog, guarded by isShowProgress, which is shown before a
 * request and hidden on success or failure. Upload callbacks report a URL, or an empty string on
 * failure.
 */
package com.torraro.retail.activities

import android.graphics.Color
import android.os.Build
import android.view.MenuItem
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.dialog.ProgressDialog
import com.torraro.retail.models.SummaryApprovalResponse
import com.torraro.retail.models.UploadPhotoResponse
import com.torraro.retail.models.tasksummary.SummaryCheckDetailResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.AWSHelper
import com.google.gson.Gson
import org.json.JSONObject

open class BaseTaskSummaryActivity: AppCompatActivity() {
    /**
     * Guards against stacking progress dialogs. It is set on show and cleared by
     * hideProgressDialog or by the lambda handed to ProgressDialog.
     */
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
     * Subclass hook that receives parsed detail. The default does nothing.
     */
    protected open fun updateUI(data: SummaryCheckDetailResponse) {}

    fun getSummaryCheckDetail(vid: String?, hid: String?, currentTaskId: String?) {
        showProgressDialog(false)
        val map: MutableMap<String, String> = HashMap()
        // Only non-null arguments become request keys. A null id is left out of the request rather
        // than sent as an empty value.
        hid?.let { map["hid"] = it }
        vid?.let { map["vid"] = it }
        currentTaskId?.let { map["current_task_id"] = it }
        val observable: BaseObserver<String?> = object : BaseObserver<String?>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                try {
                    hideProgressDialog()
                    // Only result "1" reaches updateUI. Any other result just hides the dialog,
                    // with no message to the user.
                    if (result.optString("result") == "1") {
                        val items =
                            Gson().fromJson(result.toString(), SummaryCheckDetailResponse::class.java)
                        items?.let { data ->
                            this@BaseTaskSummaryActivity.runOnUiThread {
                                updateUI(data)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String?) {
                hideProgressDialog()
            }
        }

        val genericClient = HttpRetrofitClientBase.getInstance()
        genericClient.executePost("/retail/GetSummaryCheckDetail", map, observable)
    }

    fun setShowProgress(isShowProgress: Boolean) {
        this.isShowProgress = isShowProgress
    }

    fun showProgressDialog(b: Boolean?) {
        // A second call while the flag is set is ignored. Overlapping requests therefore share one
        // dialog, and the first to finish hides it.
        if (!isShowProgress) {
            isShowProgress = true
            progressDialog =
                ProgressDialog(b) {
                    // Clears the flag when ProgressDialog invokes this lambda, so a later
                    // showProgressDialog can open a new dialog.
                    setShowProgress(false)
                }
            progressDialog!!.show(supportFragmentManager, "PROGRESS_DIALOG")
        }
    }

    fun hideProgressDialog() {
        // Does nothing if no dialog has been shown yet.
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            isShowProgress = false
        }
    }

    open fun showDialogMessage(message: String?) {
        val dialog = BaseWhiteDialog(
            null, message, null, null, true, null, null
        )
        dialog.show(supportFragmentManager, "BaseWhiteDialog")
    }

    open fun showDialogMessage(message: String?, okListener: (android.app.Dialog?) -> Unit) {
        val dialog = BaseWhiteDialog(
            null, message, null, null, false, okListener, null
        )
        dialog.show(supportFragmentManager, "BaseWhiteDialog")
    }

    fun uploadSignature(signaturePath: String, callback: ((String) -> Unit)?) {
        val observable: BaseObserver<String?> = object : BaseObserver<String?>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                val res = Gson().fromJson(
                    response,
                    UploadPhotoResponse::class.java
                )
                // Non-"1" results, a missing url and onFailure all yield an empty string, so
                // callers must treat an empty string as a failed upload. This path never touches
                // the progress dialog.
                if (res.result == "1") {
                    callback?.invoke(res.url ?: "")
                } else callback?.invoke("")
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                callback?.invoke("")
            }
        }
        val genericClient = HttpRetrofitClientBase.getInstance()
        genericClient.executeUploadImage(signaturePath, observable)
    }

    fun submitSummaryApproval(
        taskId: String? = null,
        status: String? = null,
        reason: String? = null,
        signature: String? = null,
        callback: ((String) -> Unit)? = null,
    ) {
        showProgressDialog(false)
        val map: MutableMap<String, String> = HashMap()
        // As in getSummaryCheckDetail, null arguments are left out of the request.
        taskId?.let { map["task_id"] = it }
        status?.let { map["status"] = it }
        reason?.let { map["reason"] = it }
        signature?.let { map["signature"] = it }
        val observable: BaseObserver<String?> = object : BaseObserver<String?>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                try {
                    hideProgressDialog()
                    val items =
                        Gson().fromJson(result.toString(), SummaryApprovalResponse::class.java)
                    // The callback fires only for result "1". Other results and onFailure only
                    // hide the dialog and never call back.
                    if (items.result == "1") {
                        callback?.invoke(items.endMessage ?: "")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String?) {
                hideProgressDialog()
            }
        }

        val genericClient = HttpRetrofitClientBase.getInstance()
        genericClient.executePost("/retail/SubmitSummaryApproval", map, observable)
    }

    fun uploadSignatureViaAWSS3(signaturePath: String, callback: ((String) -> Unit)?) {
        AWSHelper.uploadFiles(
            this,
            sources = arrayListOf(signaturePath),
            onSuccess = {
                it.firstOrNull()?.let {
                    callback?.invoke(it)
                }
            },
            onFailed = {
                callback?.invoke("")
                this.runOnUiThread {
                    // On failure the dialog is hidden on the main thread.
                    hideProgressDialog()
                }
            }
        )
    }

    companion object {
        fun setBlackStatusBarForBelowAPI23(window: Window) {
            // Only below API 23 is the status bar forced black. On API 23 and later the window is
            // left unchanged.
            if (Build.VERSION.SDK_INT < 23) {
                // below api 23
                window.statusBarColor = Color.BLACK
            }
        }
    }
}
