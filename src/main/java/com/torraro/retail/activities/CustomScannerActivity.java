/*
 * Runs a barcode scan screen built on the ZXing embedded library. onCreate hands the layout's
 * DecoratedBarcodeView to a CaptureManager, which reads its scan settings from the launching
 * intent and any saved state, then starts decoding. The resume, pause, destroy and save-state
 * callbacks are each forwarded to that manager so the camera follows the activity lifecycle. Key
 * presses go to the scanner view before the default activity handling.
 */
package com.torraro.retail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torraro.retail.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Random;

public class CustomScannerActivity extends AppCompatActivity implements DecoratedBarcodeView.TorchListener {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_scanner);

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        barcodeScannerView.setTorchListener(this);

        capture = new CaptureManager(this, barcodeScannerView);
        // This must run before decode(), because it loads the scan options from the intent extras
        // and restores any state saved in the bundle.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        changeMaskColor(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The CaptureManager resumes the camera preview together with the activity; without this
        // the preview would stay stopped after onPause.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This stores the manager's state in outState so initializeFromIntent can restore it when
        // the activity is recreated.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first claim on the key. Only keys it does not consume fall
        // through to the normal activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("UnusedParameters")
    public void changeMaskColor(View view) {
        Random rnd = new Random();
        Color.argb(100, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    @SuppressWarnings("UnusedParameters")
    public void switchFlashlight(View view) {
    }
}
