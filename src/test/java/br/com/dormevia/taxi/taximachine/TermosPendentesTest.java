/*
 * Robolectric tests of the terms check that runs when a busy driver with aceite_pendente in the
 * configuration asks to become free. Cenario.iniciarServidor starts a local ServidorTaxi that
 * answers the terms request from a file kept in a JUnit temporary folder. When the server returns
 * a terms object, a ProgressDialog shows, TermosUsoPrivacidadeActivity is opened for result with
 * request code 1, and the status stays OCUPADO. When it returns no terms, or no server runs, the
 * change to LIVRE goes ahead. Checks that depend on the server's reply wait for a condition with
 * Cenario.esperar before asserting.
 */
package br.com.dormevia.taxi.taximachine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.dormevia.taxi.taximachine.obj.enumerator.StatusTaxiEnum;
import br.com.dormevia.taxi.taximachine.obj.json.ObterTermoAtualObj;
import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.dormevia.taxi.taximachine.servico.ObterTermoAtualService;
import br.com.dormevia.taxi.taximachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.dormevia.taxi.taximachine.taxista.MainTaxistaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorTaxi;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TermosPendentesTest {
    private static final String OCUPADO = "{\"status\":\"O\",\"logado\":true}";
    private static final String ACEITE_PENDENTE = "{\"aceite_pendente\":true}";

    /**
     * The rule gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    /**
     * The server reads this file on every request, so its content alone decides the reply.
     */
    private File termos(String conteudo) throws Exception {
        File arquivo = pasta.newFile();
        Files.write(arquivo.toPath(), conteudo.getBytes("UTF-8"));
        return arquivo;
    }

    private static StatusTaxiEnum statusSalvo() {
        return TaxiSetupObj.carregar(RuntimeEnvironment.getApplication()).getStatus();
    }

    private static MainTaxistaActivity pedirParaFicarLivre() {
        Cenario.salvarSetup(OCUPADO, ACEITE_PENDENTE);
        MainTaxistaActivity tela = Robolectric.buildActivity(MainTaxistaActivity.class).setup().get();
        // Clears the activities started during setup, so any activity-for-result seen later can
        // only come from the terms check.
        shadowOf(tela).clearNextStartedActivities();
        tela.findViewById(R.id.btnComecar).performClick();
        return tela;
    }

    /**
     * A completed change means LIVRE is stored, txtConectado shows, and no terms screen was
     * started for result.
     */
    private static void conferirMudancaParaLivre(MainTaxistaActivity tela) throws Exception {
        Cenario.esperar(() -> statusSalvo() == StatusTaxiEnum.LIVRE);
        assertEquals(View.VISIBLE, tela.txtConectado.getVisibility());
        assertNull(shadowOf(tela).getNextStartedActivityForResult());
    }

    private static void conferirTelaDeTermos(FooterControllerActivity tela) throws Exception {
        // peek leaves the queued start in place, so the get on the next line still finds it.
        Cenario.esperar(() -> shadowOf(tela).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult aberta = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(1, aberta.requestCode);
        // The terms screen is built from the very intent the app sent, proving the title and text
        // from the server's JSON travel in it.
        TermosUsoPrivacidadeActivity termos = Robolectric.buildActivity(TermosUsoPrivacidadeActivity.class, aberta.intent).setup().get();
        assertEquals("Termos 2", ((TextView) termos.findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals("Leia com atenção.", ((TextView) termos.findViewById(R.id.txtTexto)).getText().toString());
        assertEquals(StatusTaxiEnum.OCUPADO, statusSalvo());
    }

    @Test
    public void termosRetornadosAbremTelaDeTermos() throws Exception {
        // The file holds a JSON object, so the server answers success true with that object as the
        // response.
        ServidorTaxi servidor = Cenario.iniciarServidor(termos("{\"titulo\":\"Termos 2\",\"texto\":\"Leia com atenção.\"}"));
        try {
            MainTaxistaActivity tela = pedirParaFicarLivre();
            // Right after the click, a progress dialog shows while the terms request is pending.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            conferirTelaDeTermos(tela);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, tela.txtDesconectado.getVisibility());

            // Built without saving a new setup, so the settings screen starts from the same busy
            // setup and aceite_pendente configuration.
            ConfiguracaoTaxistaActivity menu = Robolectric.buildActivity(ConfiguracaoTaxistaActivity.class).setup().get();
            ToggleButton toggle = menu.findViewById(R.id.tbStatusTaxi);
            toggle.performClick();
            conferirTelaDeTermos(menu);
            // The toggle stays checked because the status did not change while terms are pending.
            assertTrue(toggle.isChecked());
        } finally {
            servidor.parar();
        }
    }

    @Test
    public void semTermosOuSemServidorAMudancaSegue() throws Exception {
        // With this file the server reports no terms, as the error message checked below shows,
        // and the change to LIVRE proceeds.
        ServidorTaxi servidor = Cenario.iniciarServidor(termos(""));
        try {
            MainTaxistaActivity tela = pedirParaFicarLivre();
            conferirMudancaParaLivre(tela);

            // A one-element array holds the callback's message, since a lambda can only capture
            // effectively final locals.
            String[] msgErro = new String[1];
            new ObterTermoAtualService(tela, (mensagem, resposta) -> msgErro[0] = mensagem).enviar(new ObterTermoAtualObj());
            Cenario.esperar(() -> msgErro[0] != null);
            assertEquals("Nenhum termo atual encontrado.", msgErro[0]);
        } finally {
            servidor.parar();
        }

        // After parar, nothing listens on the port, and the request must still end in LIVRE.
        conferirMudancaParaLivre(pedirParaFicarLivre());
    }
}
