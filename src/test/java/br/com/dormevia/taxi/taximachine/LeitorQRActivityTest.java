/*
 * Robolectric tests of the QR reader screen. One test grants the camera permission and checks that
 * the scanner's camera is released on pause and previewing again after resume. It then feeds a
 * blank frame and a frame with a QR code, and only the second must finish the screen with
 * CODE_READ and the decoded text in QRResult. The other test starts without the permission and
 * expects a request for the camera.
 */
package br.com.dormevia.taxi.taximachine;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import com.budiyev.android.codescanner.CodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeitorQRActivityTest {

    /**
     * A 640x480 NV21 preview frame, white, with the QR code of the text drawn in its Y plane.
     */
    private static byte[] quadro(String texto) throws Exception {
        // NV21 holds a full Y plane of 640*480 bytes plus a chroma plane half that size, 460800
        // bytes in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 255 in every byte makes a white image, and only the Y plane is drawn on.
        Arrays.fill(nv21, (byte) 255);
        if (texto != null) {
            BitMatrix qr = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    // The 400x400 code is centred: column offset (640-400)/2 = 120 and row offset
                    // (480-400)/2 = 40. Black modules are 0.
                    nv21[(y + 40) * 640 + x + 120] = qr.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return nv21;
    }

    @Test
    public void quadroComQRDevolveOTexto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<LeitorQRActivity> controle = Robolectric.buildActivity(LeitorQRActivity.class).setup();
        LeitorQRActivity tela = controle.get();
        // CodeScanner keeps its camera in a private field, which is read by reflection to reach
        // the shadow camera.
        Field campoCamera = CodeScanner.class.getDeclaredField("camera");
        campoCamera.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) campoCamera.get(tela.scannerQR));
        controle.pause();
        assertTrue(camera.isReleased());
        controle.resume();
        // The camera is fetched again, since the one from before the pause has been released.
        camera = shadowOf((Camera) campoCamera.get(tela.scannerQR));
        assertTrue(camera.isPreviewing());

        // A null text gives a blank frame, which must not end the screen.
        camera.invokePreviewCallback(quadro(null));
        assertFalse(tela.isFinishing());

        camera.invokePreviewCallback(quadro("TAXI-1234"));
        assertTrue(tela.isFinishing());
        assertEquals(LeitorQRActivity.CODE_READ, shadowOf(tela).getResultCode());
        assertEquals("TAXI-1234", shadowOf(tela).getResultIntent().getStringExtra("QRResult"));
    }

    @Test
    public void semPermissaoPedeACamera() {
        Activity tela = Robolectric.buildActivity(LeitorQRActivity.class).setup().get();
        // Without grantPermissions the screen asks for exactly the camera permission.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(tela).getLastRequestedPermission().requestedPermissions);
    }
}
