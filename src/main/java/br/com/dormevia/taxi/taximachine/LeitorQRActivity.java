/*
 * Scans a QR code with the CodeScanner library and returns its text to the caller. onCreate asks
 * for the camera permission if it is denied and builds the scanner. onResume starts the preview
 * and onPause releases the camera. The first decoded code goes into the "QRResult" extra with
 * result code CODE_READ, and the activity finishes.
 */
package br.com.dormevia.taxi.taximachine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

public class LeitorQRActivity extends FragmentActivity {

    private static final int CAM_PERMISSION = 100;

    CodeScannerView scannerView;
    CodeScanner scannerQR;

    /**
     * A result code, not a request code: callers compare the resultCode they get back with it.
     */
    public static final int CODE_READ = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leitor_qr);
        scannerView = findViewById(R.id.scannerView); //dá um find na parte visual

        if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            // The request is asynchronous; the scanner below is built without waiting for the
            // answer.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CAM_PERMISSION);
        }
        scannerQR = new CodeScanner(this, scannerView);
        scannerQR.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // Switches to the UI thread before setting the result and finishing the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String codRead = result.getText();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("QRResult", codRead);
                        setResult(CODE_READ, returnIntent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera each time the screen becomes visible, matching the release in onPause.
        scannerQR.startPreview();
    }

    @Override
    protected void onPause() {
        // Gives the camera back, so other screens can open it; onResume opens it again.
        scannerQR.releaseResources();
        super.onPause();
    }
}
