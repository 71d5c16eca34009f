/*
 * Shows a non-cancellable upload counter of the form "current / total unit", which the caller
 * updates through setProgress.
 */
package com.torraro.retail.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R

class UploadProgressDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.progress_upload_dialog, container, false)
    }

    private var unit: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog?.setCanceledOnTouchOutside(false)
        // Outside touches and the back button are both blocked, so only code can close this
        // dialog.
        setCancelable(false)
    }

    override fun onStop() {
        super.onStop()
    }

    fun setProgress(currentProgress: Int, totalCount: Int) {
        if (unit == null)
            // The unit is chosen once: a totalCount above 1 picks the plural string, so
            // setProgress(2, 5) shows "2 / 5" followed by R.string.tasks. Later calls keep that
            // word whatever their total. requireView throws if this is called before the view
            // exists.
            unit = resources.getString(if (totalCount > 1) R.string.tasks else R.string.task)
        requireView().findViewById<TextView>(R.id.tv_numOfTask).text = "$currentProgress / $totalCount $unit"
        requireView().findViewById<TextView>(R.id.tv_numOfTask).visibility = View.VISIBLE
    }

}
