/*
 * Runs a camera barcode scan and returns the first decoded text to the activity that launched it.
 * A CaptureManager is built over the DecoratedBarcodeView in onCreate, and each lifecycle,
 * state-saving and permission callback this activity receives is passed on to it. Continuous
 * decoding reports to the callback, which pauses the scanner, beeps and hands the text to
 * setResult(String). That method puts the text under "RESULT", copies any TaskModel from the
 * launching intent's "task_model" extra, sets RESULT_OK and finishes.
 */
package com.torraro.retail.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torraro.retail.R
import com.torraro.retail.models.TaskModel
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class ScanQRCodeActivity : AppCompatActivity() {

    private var capture: CaptureManager? = null
    private var barcodeScannerView: DecoratedBarcodeView? = null
    private var beepManager: BeepManager? = null

    /**
     * Receives each decode from decodeContinuous, and pauses the scanner before returning so the
     * scan ends with the first readable code.
     */
    private val callback = object : BarcodeCallback {

        override fun barcodeResult(result: BarcodeResult) {
            if (result.text == null) {
                return
            }
            barcodeScannerView?.pause()
            beepManager?.playBeepSoundAndVibrate()
            // Given a String, this call resolves to the activity's own setResult(String) below,
            // not to the platform's setResult(Int, Intent).
            result.text?.let { setResult(it) }
        }

        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_qr_code)

        BaseTaskSummaryActivity.setBlackStatusBarForBelowAPI23(window)

        barcodeScannerView = findViewById<View>(R.id.barcode_scanner) as DecoratedBarcodeView

        // The manager reads its options from the launching intent and from the saved state before
        // decode() starts, so these three calls must stay in this order.
        capture = CaptureManager(this, barcodeScannerView)
        capture?.initializeFromIntent(intent, savedInstanceState)
        capture?.decode()

        barcodeScannerView?.decodeContinuous(callback)
        barcodeScannerView?.setStatusText("")

        beepManager = BeepManager(this)
    }

    override fun onResume() {
        super.onResume()
        capture?.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture?.onDestroy()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture?.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        capture?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

    }

    /**
     * Only a TaskModel survives the round trip: if "task_model" is missing or holds another
     * Serializable type, the result carries just "RESULT".
     */
    fun setResult(result: String) {
        val resultIntent = Intent()
        resultIntent.putExtra("RESULT", result)

        // Transfer task model to parent activity
        intent?.extras?.getSerializable("task_model")?.let { serializable ->
            val model = serializable as? TaskModel
            model?.let {
                val mBundle = Bundle()
                mBundle.putSerializable("task_model", model)
                resultIntent.putExtras(mBundle)
            }
        }

        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

}
