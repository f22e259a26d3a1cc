/*
 * Stand-in for the code-scanner library (com.budiyev.android.codescanner), which no registry
 * serves: only the members this app calls. Opens the camera when its permission is granted,
 * previews on the view and decodes each preview frame (NV21) with zxing; the first QR code found
 * goes to the callback and ends the preview. releaseResources gives the camera back; the next
 * startPreview opens it again.
 */
package com.budiyev.android.codescanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

public class CodeScanner implements Camera.PreviewCallback {
    private final Context context;
    private final CodeScannerView view;
    private DecodeCallback decodeCallback;
    private Camera camera;

    public CodeScanner(Context context, CodeScannerView view) {
        this.context = context;
        this.view = view;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (camera == null) {
            camera = Camera.open();
        }
        try {
            camera.setPreviewDisplay(view.getHolder());
        } catch (IOException e) {
            Log.w("CodeScanner", e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void releaseResources() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size tamanho = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource fonte = new PlanarYUVLuminanceSource(data, tamanho.width, tamanho.height,
                0, 0, tamanho.width, tamanho.height, false);
        try {
            com.google.zxing.Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(fonte)));
            releaseResources();
            decodeCallback.onDecoded(result);
        } catch (ReaderException e) {
            // No QR code in this frame: wait for the next one.
        }
    }
}
