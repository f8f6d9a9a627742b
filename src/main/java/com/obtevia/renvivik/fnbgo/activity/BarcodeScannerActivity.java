/*
 * Runs a full-screen barcode scan with a CaptureManager driving a DecoratedBarcodeView. onCreate
 * configures the manager from the launching intent and any saved state, then starts decoding. Each
 * later lifecycle callback and key press is forwarded to the manager or the view.
 */
package com.obtevia.renvivik.fnbgo.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obtevia.renvivik.fnbgo.premium.R;

public class BarcodeScannerActivity extends AppCompatActivity {

    private DecoratedBarcodeView barcodeView;
    private CaptureManager barcodeCapture;


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like Back and leaves the scanner.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        barcodeCapture = new CaptureManager(this, barcodeView);
        // Setup from the intent and saved state must come before decode so the scan uses those
        // settings.
        barcodeCapture.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeCapture.decode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the capture manager here stops its scanning work when the activity goes away.
        barcodeCapture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view sees key presses first; the default handling runs only when the view
        // does not consume them.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause and resume is forwarded so the manager can pause and restart the preview and
        // scanning along with the activity.
        barcodeCapture.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeCapture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager adds its own state to the bundle that onCreate later passes back to
        // initializeFromIntent.
        barcodeCapture.onSaveInstanceState(outState);
    }
}
