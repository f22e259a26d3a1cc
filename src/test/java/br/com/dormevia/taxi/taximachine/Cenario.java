package br.com.dormevia.taxi.taximachine;

import android.content.Context;

import br.com.dormevia.taxi.taximachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;

import org.robolectric.RuntimeEnvironment;

import servidor.ServidorTaxi;

import java.io.File;
import java.net.URI;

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
}
