package br.com.dormevia.taxi.taximachine;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import br.com.dormevia.taxi.taximachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorTaxi;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test set-up: saves the driver's setup as the login would, and runs the server's stand-in on the
 * address of the url_servidor setting.
 */
public class Cenario {

    public static void salvarSetup(String taxiSetup, String configuracao) {
        RuntimeEnvironment.getApplication().getSharedPreferences(TaxiSetupObj.PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString(TaxiSetupObj.CHAVE, taxiSetup)
                .putString(ConfiguracaoTaxistaSetupObj.CHAVE, configuracao).commit();
    }

    public static ServidorTaxi iniciarServidor(File arquivoTermos) throws Exception {
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.url_servidor));
        ServidorTaxi servidor = new ServidorTaxi(url.getHost(), url.getPort(), arquivoTermos);
        servidor.iniciar();
        return servidor;
    }

    /**
     * Runs the main looper until the condition holds, for answers that come from another thread.
     */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condicao.getAsBoolean());
    }

    /**
     * Presses a button (AlertDialog.BUTTON_*) of the dialog on screen and returns its message.
     */
    public static String responderDialogo(int botao) {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        String mensagem = shadowOf(dialogo).getMessage().toString();
        dialogo.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return mensagem;
    }
}
