/*
 * Robolectric tests of switching the driver between free (LIVRE, saved as "L") and busy (OCUPADO,
 * saved as "O") from the main screen footer and from the settings toggle. Each case saves a taxi
 * setup and a configuration through Cenario, builds the activity and clicks. Any AlertDialog is
 * answered with Cenario.responderDialogo, whose return value is compared with the dialog's
 * question. The tests then check both the footer views and the status read back through
 * TaxiSetupObj, so a change must reach storage as well as the screen. The configuration flag
 * confirma_mudanca_status_taxi decides whether a confirmation dialog comes first.
 */
package br.com.dormevia.taxi.taximachine;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.dormevia.taxi.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.dormevia.taxi.taximachine.obj.enumerator.StatusTaxiEnum;
import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.dormevia.taxi.taximachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.dormevia.taxi.taximachine.taxista.MainTaxistaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MudancaStatusTest {

    /**
     * Bound to FooterControllerActivity so one helper opens both MainTaxistaActivity and
     * ConfiguracaoTaxistaActivity; the third argument is the configuration JSON.
     */
    private static <T extends FooterControllerActivity> T abrir(Class<T> tela, String taxiSetup, String configuracao) {
        Cenario.salvarSetup(taxiSetup, configuracao);
        return Robolectric.buildActivity(tela).setup().get();
    }

    /**
     * Loads the setup from the application context rather than asking the activity, so the check
     * sees what was stored.
     */
    private static StatusTaxiEnum statusSalvo() {
        return TaxiSetupObj.carregar(RuntimeEnvironment.getApplication()).getStatus();
    }

    /**
     * Counts as connected only when both the label and the disconnect button are visible.
     */
    private static boolean conectado(FooterControllerActivity tela) {
        return tela.txtConectado.getVisibility() == View.VISIBLE && tela.btnDesconectar.getVisibility() == View.VISIBLE;
    }

    /**
     * Without the flag, the click changes the status at once. With the flag, a question is asked
     * first: declining leaves the footer and storage busy, and accepting on a second click makes
     * the driver free.
     */
    @Test
    public void ficarLivreComESemConfirmacao() {
        MainTaxistaActivity tela = abrir(MainTaxistaActivity.class, "{\"status\":\"O\",\"logado\":true}", "{}");
        tela.findViewById(R.id.btnComecar).performClick();
        assertTrue(conectado(tela));
        assertEquals(StatusTaxiEnum.LIVRE, statusSalvo());

        tela = abrir(MainTaxistaActivity.class, "{\"status\":\"O\",\"logado\":true}", "{\"confirma_mudanca_status_taxi\":true}");
        tela.findViewById(R.id.btnComecar).performClick();
        assertEquals("Deseja se conectar?", Cenario.responderDialogo(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(View.VISIBLE, tela.txtDesconectado.getVisibility());
        assertEquals(StatusTaxiEnum.OCUPADO, statusSalvo());
        tela.findViewById(R.id.btnComecar).performClick();
        Cenario.responderDialogo(AlertDialog.BUTTON_POSITIVE);
        assertTrue(conectado(tela));
        assertEquals(StatusTaxiEnum.LIVRE, statusSalvo());
    }

    @Test
    public void ficarOcupadoDentroEForaDaAreaDinamica() {
        MainTaxistaActivity tela = abrir(MainTaxistaActivity.class, "{\"status\":\"L\",\"logado\":true}", "{}");
        // With no flag and outside a dynamic area, becoming busy needs no dialog.
        tela.btnDesconectar.performClick();
        assertEquals(View.VISIBLE, tela.txtDesconectado.getVisibility());
        assertEquals(StatusTaxiEnum.OCUPADO, statusSalvo());

        tela = abrir(MainTaxistaActivity.class, "{\"status\":\"L\",\"logado\":true,\"dentroAreaDinamica\":true}",
                "{\"confirma_mudanca_status_taxi\":true}");
        tela.btnDesconectar.performClick();
        // With the flag inside a dynamic area, two dialogs come in order: the general
        // confirmation, then the dynamic-area warning. Declining the second keeps LIVRE.
        Cenario.responderDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Você está dentro de uma área dinâmica. Deseja mesmo ficar ocupado?",
                Cenario.responderDialogo(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(conectado(tela));
        assertEquals(StatusTaxiEnum.LIVRE, statusSalvo());
        // Accepting both dialogs completes the change to OCUPADO.
        tela.btnDesconectar.performClick();
        Cenario.responderDialogo(AlertDialog.BUTTON_POSITIVE);
        Cenario.responderDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, tela.txtDesconectado.getVisibility());
        assertEquals(StatusTaxiEnum.OCUPADO, statusSalvo());
    }

    @Test
    public void cnhVencidaBloqueiaFicarLivre() {
        // The columns are permitirVencimentoCNHTaxista, statusVencimentoCNH and the status
        // expected after opening. For example, {"true","N","O"} starts from a saved "L" but must
        // end busy with no start button, while {"false","T","L"} stays free.
        String[][] casos = {{"true", "T", "O"}, {"true", "N", "O"}, {"true", "V", "L"}, {"false", "T", "L"}};
        for (String[] caso : casos) {
            MainTaxistaActivity tela = abrir(MainTaxistaActivity.class, "{\"status\":\"L\",\"logado\":true,\"permitirVencimentoCNHTaxista\":"
                    + caso[0] + ",\"statusVencimentoCNH\":\"" + caso[1] + "\"}", "{}");
            boolean bloqueia = caso[2].equals("O");
            assertEquals(caso[2], statusSalvo().getData());
            assertEquals(!bloqueia, conectado(tela));
            // Called directly so the start button is checked in the busy footer even for the cases
            // that stayed free.
            tela.configurarFooterDesconectado();
            assertEquals(bloqueia ? View.GONE : View.VISIBLE, tela.findViewById(R.id.btnComecar).getVisibility());
        }
    }

    /**
     * The toggle is checked while busy. Without the flag, a click stores LIVRE. With the flag,
     * declining the question keeps the toggle checked and the status OCUPADO.
     */
    @Test
    public void toggleMostraEMudaStatus() {
        ConfiguracaoTaxistaActivity tela = abrir(ConfiguracaoTaxistaActivity.class, "{\"status\":\"O\",\"logado\":true}", "{}");
        ToggleButton toggle = tela.findViewById(R.id.tbStatusTaxi);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertEquals(StatusTaxiEnum.LIVRE, statusSalvo());

        tela = abrir(ConfiguracaoTaxistaActivity.class, "{\"status\":\"O\",\"logado\":true}", "{\"confirma_mudanca_status_taxi\":true}");
        toggle = tela.findViewById(R.id.tbStatusTaxi);
        toggle.performClick();
        assertEquals("Deseja mudar seu status para livre?", Cenario.responderDialogo(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(toggle.isChecked());
        assertEquals(StatusTaxiEnum.OCUPADO, statusSalvo());
    }

    /**
     * For both values of usarReskinEstatisticasExtrato, an active ride labels the list tab "Em
     * corrida" and keeps the footer connected. imgSombra is VISIBLE only when the reskin is on,
     * and INVISIBLE otherwise.
     */
    @Test
    public void setMainButtonCorridaAtivaFooterDeEstatisticas() {
        for (boolean reskin : new boolean[]{false, true}) {
            MainTaxistaActivity tela = abrir(MainTaxistaActivity.class, "{\"status\":\"L\",\"logado\":true}",
                    "{\"usarReskinEstatisticasExtrato\":" + reskin + "}");
            tela.setMainButton(StatusMainButtonEnum.CORRIDA);
            assertEquals("Em corrida", ((TextView) tela.findViewById(R.id.txtListaCorridas)).getText().toString());
            assertTrue(conectado(tela));
            assertEquals(reskin ? View.VISIBLE : View.INVISIBLE, tela.imgSombra.getVisibility());
        }
    }
}
