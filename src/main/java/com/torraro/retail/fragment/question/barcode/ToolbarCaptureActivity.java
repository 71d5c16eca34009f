package com.torraro.retail.fragment.question.barcode;

import android.widget.Toolbar;

import com.torraro.retail.R;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The ZXing capture screen with a toolbar on top whose back arrow cancels the scan. CaptureActivity
 * keeps running the camera and returns the result to the caller of IntentIntegrator.
 */
public class ToolbarCaptureActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_toolbar_capture);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.scan_barcode_title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        return findViewById(R.id.zxing_barcode_scanner);
    }
}
