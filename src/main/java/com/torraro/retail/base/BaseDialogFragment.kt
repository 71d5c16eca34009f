/*
 * Lets dialog fragments show a single progress dialog and simple message dialogs through their
 * child fragment manager. The isShowProgress flag stops a second progress dialog from being
 * stacked while one is up. The flag is cleared either by hideProgressDialog or by the callback
 * handed to ProgressDialog.
 */
package com.torraro.retail.base

import androidx.fragment.app.DialogFragment

import com.torraro.retail.dialog.ProgressDialog

/**
 * Base DialogFragment
 * Provides built-in functionalities:
 * Show/hide progress dialog
 */
open class BaseDialogFragment : DialogFragment() {
    private var progressDialog: ProgressDialog? = null
    private var isShowProgress = false
    fun setShowProgress(showProgress: Boolean) {
        isShowProgress = showProgress
    }

    fun showProgressDialog(progressBackground: Boolean? = false) {
        if (!isShowProgress) {
            isShowProgress = true
            progressDialog = ProgressDialog(progressBackground) {
                setShowProgress(false)
            }
            (progressDialog as ProgressDialog).show(childFragmentManager, "PROGRESS_DIALOG")
        }
    }

    /**
     * If dismiss throws, the exception is printed and isShowProgress stays true, so later
     * showProgressDialog calls are skipped until the flag is reset.
     */
    fun hideProgressDialog() {
        try {
            if (progressDialog != null) {
                (progressDialog as ProgressDialog).dismiss()
                isShowProgress = false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only msg is passed, so the BaseWhiteDialog shows no title and no cancel button.
     */
    fun showDialogMessage(msg: String?) {
        try {
            BaseWhiteDialog(msg = msg).show(
                childFragmentManager,
                "BaseWhiteDialog"
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
