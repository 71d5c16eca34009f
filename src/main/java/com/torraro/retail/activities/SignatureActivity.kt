/*
 * Collects a signature, when enabled, and submits an approve or reject decision for one task.
 * onCreate wires the submit and clear buttons, then reads the task id, name, approval flag,
 * signature switch and optional status override from the launching intent. Submit checks the pad,
 * asks for a reason first on reject through RejectReasonDialog, exports the pad bitmap to a file
 * and uploads it over AWS S3 or the other upload path, then sends the approval with the upload
 * result. The final message sets RESULT_OK and finishes, which the summary screen uses to update
 * its buttons.
 */
package com.torraro.retail.activities

import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.Window
import com.torraro.retail.R
import com.torraro.retail.dialog.RejectReasonDialog
import com.torraro.retail.enums.SignatureStatus
import com.torraro.retail.utils.AWSHelper
import com.torraro.retail.utils.BitmapUtil
import kotlinx.android.synthetic.main.activity_signature.*

class SignatureActivity : BaseTaskSummaryActivity() {

    var taskId: String? = null
        private set
    private var taskName: String? = null
    // Stays true only when the intent has no extras at all; with extras present, a missing
    // IS_APPROVED key reads as false.
    var isApproved = true
        private set
    // Holds the last reason entered, and is handed back to the dialog each time it opens.
    var reason: String? = null
    private var enableSignature = true
    // When non-null, this caller-supplied status replaces the enum status in getStatus.
    private var approveOrRejectStatus: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_signature)

        val window: Window = window
        setBlackStatusBarForBelowAPI23(window)

        /* Action Bar */
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)

        // Listeners are attached before the extras are read, but they read the fields only when
        // clicked, so the order is harmless.
        events()

        getDataFromBundle()
    }

    private fun getDataFromBundle() {

        intent.extras?.let {
            taskId = it.getString("SUMMARY_TASK_ID")
            isApproved = it.getBoolean("IS_APPROVED")

            // Get Task Name
            taskName = it.getString("SUMMARY_TASK_NAME")
            taskName?.let { it1 -> updateTaskName(it1) }

            enableSignature = it.getBoolean("signature_enable")
            // A disabled pad and its hint turn INVISIBLE and keep their space, while the clear
            // button turns GONE.
            enableSignature(enableSignature)

            approveOrRejectStatus = it.getString("APPROVE_OR_REJECT_STATUS")
        }

    }

    private fun events() {
        btn_submit.setOnClickListener {
            submitClick()
        }
        btn_clear.setOnClickListener {
            signature_pad?.clear()
        }
    }

    /* Update Task Name */
    private fun updateTaskName(taskName: String) {
        val regex = Regex("<=")
        // Escapes "<=" so Html.fromHtml shows it as text rather than as the start of a tag, e.g.
        // "Qty <= 5" becomes "Qty &#60;&#61; 5" and displays as "Qty <= 5".
        val result = regex.replace(taskName, "&#60;&#61;")
        tv_task_name.text = Html.fromHtml(result)
    }

    private fun submitClick() {

        // Check validation is not sign -> display message
        if (enableSignature && !isSigned()) {
            // An empty pad blocks submit only when signatures are enabled.
            showDialogMessage(resources.getString(R.string.please_sign))
            return
        }

        /*
        * Approve
        *
        * Submit directly
        * */
        if (isApproved) {
            submitRequest(taskId, isApproved)
        } else {
            /*
            * Reject
            *
            * Ask for the reject reason first
            * */
            showRejectReasonDialog(reason) {
                // The reason is stored before submitting, so a retry reopens the dialog with it.
                reason = it
                submitRequest(taskId, isApproved, reason)
            }
        }

    }

    private fun isSigned(): Boolean {
        return !signature_pad.isEmpty
    }

    // Export Signature Image then Upload
    private fun exportSignatureThenUpload(function: (String) -> Unit) {
        // Any failure while exporting or uploading only hides the progress dialog; the callback is
        // not run, so no approval is sent.
        try {

            val signatureBitmap = signature_pad?.signatureBitmap
            signatureBitmap?.let {
                val sign = BitmapUtil.saveBitmapToFile(it, this)

                if (AWSHelper.isUseAWSS3())
                    uploadSignatureViaAWSS3(sign, function)
                else
                    uploadSignature(sign, function)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            hideProgressDialog()
        }
    }

    private fun showRejectReasonDialog(reason: String?, function: (String) -> Unit) {
        val dialog = RejectReasonDialog(function, reason)
        dialog.show(supportFragmentManager, "RejectReasonDialog")
    }

    private fun submitRequest(taskId: String?, approved: Boolean, reason: String? = null) {
        // The progress dialog stays up until the empty-upload branch, an exception, or the result
        // message replaces it.
        showProgressDialog(false)

        if (enableSignature) {

            exportSignatureThenUpload {
                // An empty upload result stops the submit; the progress dialog is hidden on the UI
                // thread because this callback may not run on it.
                if (it.isEmpty()) {
                    runOnUiThread { hideProgressDialog() }
                    return@exportSignatureThenUpload
                }

                val apStatus = getStatus(approved)
                submitSummaryApproval(taskId, apStatus, reason, it) {
                    showMessage(it)
                }
            }
        } else {
            val apStatus = getStatus(approved)
            submitSummaryApproval(taskId, apStatus, reason) {
                showMessage(it)
            }
        }
    }

    private fun getStatus(approved: Boolean): String {
        // The override wins regardless of the flag: with "X" passed in, both approve and reject
        // send "X"; with null, approved sends APPROVE.status and rejected sends REJECT.status.
        return approveOrRejectStatus ?: if (approved) SignatureStatus.APPROVE.status else SignatureStatus.REJECT.status
    }

    internal fun showMessage(message: String) {
        showDialogMessage(message) {
            // RESULT_OK is what makes TaskSummaryActivity hide the button that was just used.
            setResult(RESULT_OK)
            finish()
        }
    }

    /* Enable Signature */
    private fun enableSignature(enable: Boolean) {
        fl_signature?.visibility = if (enable) View.VISIBLE else View.INVISIBLE

        tv_please_sign_and_click_submit?.visibility =
            if (enable) View.VISIBLE else View.INVISIBLE

        btn_clear?.visibility = if (enable) View.VISIBLE else View.GONE
    }
}
