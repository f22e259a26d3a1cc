/*
 * Robolectric tests of the driver's main screen. Each test first gives Cenario.salvarSetup a taxi
 * setup JSON and an empty configuration, then builds MainTaxistaActivity through the full
 * lifecycle. The tests check the footer views, the bottom sheet state, the service started on
 * launch, the fragments in R.id.fragment_frame and the activities opened by clicks. Every status
 * and taxi type gets its own abrir call, so each case starts from its own saved setup. Tests that
 * click tabs or touch the sheet run the main looper before asserting, because fragment
 * transactions and sheet state changes are posted there.
 */
package br.com.dormevia.taxi.taximachine;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.dormevia.taxi.taximachine.obj.GCM.ControlPollingService;
import br.com.dormevia.taxi.taximachine.taxista.ConfiguracaoTaxistaActivity;
import br.com.dormevia.taxi.taximachine.taxista.CorridasFragment;
import br.com.dormevia.taxi.taximachine.taxista.DinamicaAreaFragment;
import br.com.dormevia.taxi.taximachine.taxista.MainTaxistaActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTaxistaActivityTest {

    /**
     * The setup JSON is built by plain concatenation, so status and tipoTaxi must not hold quotes,
     * and logado is always true here. setup() runs create, start and resume before the activity is
     * returned.
     */
    private static MainTaxistaActivity abrir(String status, String tipoTaxi) {
        Cenario.salvarSetup("{\"status\":\"" + status + "\",\"logado\":true,\"tipoTaxi\":\"" + tipoTaxi + "\"}", "{}");
        return Robolectric.buildActivity(MainTaxistaActivity.class).setup().get();
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as Button; any other
     * view throws ClassCastException.
     */
    private static String texto(MainTaxistaActivity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static int visibilidade(MainTaxistaActivity tela, int id) {
        return tela.findViewById(id).getVisibility();
    }

    /**
     * Returns the resolved color int for the current drawable state, so it can be compared
     * directly with ContextCompat.getColor.
     */
    private static int corDoTexto(MainTaxistaActivity tela, int id) {
        return ((TextView) tela.findViewById(id)).getCurrentTextColor();
    }

    /**
     * A saved status "L" gives a free footer with a draggable collapsed sheet, labelled "Livre"
     * for comum and "Você está conectado" for executivo. A saved "O" gives a busy footer whose
     * start button reads "Ficar livre" or "Começar" by taxi type, and the sheet is locked.
     */
    @Test
    public void rodapeSegueStatusSalvoEServicoInicia() {
        MainTaxistaActivity tela = abrir("L", "comum");
        assertEquals("Livre", texto(tela, R.id.txtConectado));
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.txtConectado));
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.btnDesconectar));
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.imgBarraPuxavel));
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.viewAreaClicavel));
        assertEquals(View.GONE, visibilidade(tela, R.id.btnComecar));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, tela.bottomSheetBehavior.getState());
        assertTrue(tela.bottomSheetBehavior.isDraggable());
        // The first service queued by startService during setup must be ControlPollingService.
        assertEquals(ControlPollingService.class.getName(), shadowOf(tela).getNextStartedService().getComponent().getClassName());

        // Only the taxi type differs from the first case, so the label for the free status depends
        // on it.
        assertEquals("Você está conectado", texto(abrir("L", "executivo"), R.id.txtConectado));

        tela = abrir("O", "comum");
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.txtDesconectado));
        // txtConectado is hidden with INVISIBLE, which keeps its space in the footer, while
        // btnDesconectar is removed with GONE.
        assertEquals(View.INVISIBLE, visibilidade(tela, R.id.txtConectado));
        assertEquals(View.GONE, visibilidade(tela, R.id.btnDesconectar));
        assertEquals("Ficar livre", texto(tela, R.id.btnComecar));
        assertEquals(View.VISIBLE, visibilidade(tela, R.id.btnComecar));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, tela.bottomSheetBehavior.getState());
        // While busy, the sheet stays collapsed and cannot be dragged open.
        assertFalse(tela.bottomSheetBehavior.isDraggable());

        assertEquals("Começar", texto(abrir("O", "executivo"), R.id.btnComecar));
    }

    @Test
    public void fragmentosAdicionadosUmaVezComAreaDinamicaPorCima() {
        Cenario.salvarSetup("{\"status\":\"L\",\"logado\":true}", "{}");
        // The controller is kept so the same activity can be recreated below.
        ActivityController<MainTaxistaActivity> controller = Robolectric.buildActivity(MainTaxistaActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("CorridasFragment") instanceof CorridasFragment);
        assertTrue(fm.findFragmentById(R.id.fragment_frame) instanceof DinamicaAreaFragment);
        // On start, the dynamic area tab is marked as selected, so its label uses primary5.
        assertEquals(ContextCompat.getColor(controller.get(), R.color.primary5), corDoTexto(controller.get(), R.id.txtMapaDinamica));
        // The back-stack count before recreation is the baseline for the check after it.
        int entradas = fm.getBackStackEntryCount();

        controller.recreate();
        // The FragmentManager is fetched again because the recreated activity has a new one.
        fm = controller.get().getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.fragment_frame) instanceof DinamicaAreaFragment);
        // Only the dynamic area's replace is stacked again: neither fragment is added a second time.
        assertEquals(entradas + 1, fm.getBackStackEntryCount());
    }

    /**
     * Each touch on the clickable area toggles the sheet: the first opens it from collapsed to
     * expanded, the second collapses it again.
     */
    @Test
    public void areaClicavelAbreEFechaFolha() {
        MainTaxistaActivity tela = abrir("L", "comum");
        View area = tela.findViewById(R.id.viewAreaClicavel);
        for (int estado : new int[]{BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED}) {
            // Only ACTION_DOWN is sent and no ACTION_UP follows, so the test expects the toggle on
            // the press alone.
            area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // Advances the paused main looper's clock by two seconds so posted sheet state changes
            // finish before the state is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(estado, tela.bottomSheetBehavior.getState());
        }
    }

    @Test
    public void menuSuperiorAbreConfiguracao() {
        MainTaxistaActivity tela = abrir("L", "comum");
        // Drops the activities started during setup, so the next one taken is the one the click
        // starts.
        shadowOf(tela).clearNextStartedActivities();
        tela.findViewById(R.id.layMenuSuperior).performClick();
        assertEquals(ConfiguracaoTaxistaActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void abasMostramSeuFragmentoEMarcamSeuIcone() {
        MainTaxistaActivity tela = abrir("L", "comum");
        // The fragment shown at start is kept to prove later that switching back reuses it rather
        // than creating a new one.
        Fragment dinamica = tela.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        int selecionado = ContextCompat.getColor(tela, R.color.primary5);
        int desmarcado = ContextCompat.getColor(tela, R.color.neutral99);

        tela.findViewById(R.id.layListaCorridas).performClick();
        // Runs the posted fragment transaction so findFragmentById sees the list fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment corridas = tela.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        assertTrue(corridas instanceof CorridasFragment);
        // The test expects the root view of CorridasFragment to be a TextView with this text.
        assertEquals("Corridas disponíveis", ((TextView) corridas.requireView()).getText().toString());
        assertEquals(selecionado, corDoTexto(tela, R.id.txtListaCorridas));
        // The icon's mark is read from the default color of its background tint list, not from a
        // text color.
        assertEquals(selecionado, tela.findViewById(R.id.imgListaCorridas).getBackgroundTintList().getDefaultColor());
        assertEquals(desmarcado, corDoTexto(tela, R.id.txtMapaDinamica));
        assertEquals(desmarcado, tela.findViewById(R.id.imgMapaDinamica).getBackgroundTintList().getDefaultColor());

        tela.findViewById(R.id.layMapaDinamica).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves the tab shows the very same instance it had before, so tab switches
        // keep both fragments alive.
        assertSame(dinamica, tela.getSupportFragmentManager().findFragmentById(R.id.fragment_frame));
        assertEquals(selecionado, corDoTexto(tela, R.id.txtMapaDinamica));
        assertEquals(desmarcado, corDoTexto(tela, R.id.txtListaCorridas));

        tela.findViewById(R.id.layListaCorridas).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(corridas, tela.getSupportFragmentManager().findFragmentById(R.id.fragment_frame));
    }
}
