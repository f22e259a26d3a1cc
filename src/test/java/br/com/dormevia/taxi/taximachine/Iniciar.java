/*
 * Robolectric run that prints the state of a logged-in driver's main screen. The system properties
 * taxiSetup and configuracao replace the saved JSON. ServidorTaxi serves stubs/termos.json on the
 * host and port of url_servidor while the screen is built, and it is stopped even when a lookup
 * fails.
 */
package br.com.dormevia.taxi.taximachine;

import android.view.View;
import android.widget.TextView;

import br.com.dormevia.taxi.taximachine.taxista.MainTaxistaActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorTaxi;

import java.io.File;

/**
 * Starts the app in Robolectric, its host here: saves a logged-in driver's setup as the login
 * would, runs the server's stand-in, opens the launcher screen and prints what it shows.
 * Run: mvn -q test -Dtest=Iniciar
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        // The default setup is an occupied, logged-in driver with a plain taxi type, and the
        // default settings have a pending acceptance.
        Cenario.salvarSetup(System.getProperty("taxiSetup", "{\"status\":\"O\",\"logado\":true,\"tipoTaxi\":\"comum\"}"),
                System.getProperty("configuracao", "{\"aceite_pendente\":true}"));
        ServidorTaxi servidor = Cenario.iniciarServidor(new File("stubs/termos.json"));
        try {
            // setup runs the activity through create, start and resume, so the saved setup has
            // been read before the views are inspected.
            MainTaxistaActivity tela = Robolectric.buildActivity(MainTaxistaActivity.class).setup().get();
            TextView txtConectado = tela.findViewById(R.id.txtConectado);
            TextView txtDesconectado = tela.findViewById(R.id.txtDesconectado);
            // Prints the text of whichever footer label is visible, connected or disconnected.
            System.out.println("Rodapé: " + (txtConectado.getVisibility() == View.VISIBLE ? txtConectado : txtDesconectado).getText());
            System.out.println("btnComecar: " + exibido(tela.findViewById(R.id.btnComecar)));
            System.out.println("btnDesconectar: " + exibido(tela.findViewById(R.id.btnDesconectar)));
            // Prints the class of the fragment placed in fragment_frame. With no fragment there,
            // this line throws.
            System.out.println("fragment_frame: " + tela.getSupportFragmentManager().findFragmentById(R.id.fragment_frame).getClass().getSimpleName());
            // Any state other than collapsed is printed as expanded.
            System.out.println("Folha: " + (tela.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED ? "recolhida" : "expandida"));
        } finally {
            servidor.parar();
        }
    }

    private static String exibido(View botao) {
        return botao.getVisibility() == View.VISIBLE ? "exibido" : "oculto";
    }
}
