/*
 * Robolectric tests of ControlPollingService, built with create() after Cenario saves a taxi
 * setup. They check the foreground notification posted at creation, updateNotification, the
 * binder, and one pass of the run loop. The loop tests cover queued Runnables with delays and
 * duplicate policies, the stop flag and the stop listener. run() is called directly on the test
 * thread, so the order of entries in the executados list is the order in which the loop ran them.
 */
package br.com.dormevia.taxi.taximachine.obj.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.dormevia.taxi.taximachine.Cenario;
import br.com.dormevia.taxi.taximachine.R;
import br.com.dormevia.taxi.taximachine.taxista.MainTaxistaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlPollingServiceTest {

    private static ControlPollingService criar(String taxiSetup) {
        Cenario.salvarSetup(taxiSetup, "{}");
        return Robolectric.buildService(ControlPollingService.class).create().get();
    }

    private static List<Notification> notificacoes(ControlPollingService service) {
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notificacaoDeForegroundSegueStatusETipo() {
        // Each row gives tipoTaxi, status and the expected text. icones is matched by index, so
        // comum gets the taxi icon, executivo the car and moto the moto icon.
        String[][] casos = {{"comum", "O", "Ocupado"}, {"executivo", "L", "Livre"}, {"moto", "L", "Livre"}};
        int[] icones = {R.drawable.ic_taxi_white_24, R.drawable.ic_carro_white_24, R.drawable.ic_moto_machine_white_24};
        for (int i = 0; i < casos.length; i++) {
            ControlPollingService service = criar("{\"status\":\"" + casos[i][1] + "\",\"logado\":true,\"tipoTaxi\":\"" + casos[i][0] + "\"}");
            Notification notificacao = shadowOf(service).getLastForegroundNotification();
            assertEquals(ControlPollingService.POLLING_SERVICE_ID, shadowOf(service).getLastForegroundNotificationId());
            assertEquals("Taxista", notificacao.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(casos[i][2], notificacao.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(icones[i], notificacao.getSmallIcon().getResId());
            // Tapping the notification must open MainTaxistaActivity, read from the
            // PendingIntent's saved intent.
            Intent toque = shadowOf(notificacao.contentIntent).getSavedIntent();
            assertEquals(MainTaxistaActivity.class.getName(), toque.getComponent().getClassName());
        }

        ControlPollingService service = criar("{\"status\":\"O\",\"logado\":true}");
        service.updateNotification("Em corrida");
        // The text is replaced in place, so there is still a single notification.
        assertEquals(1, notificacoes(service).size());
        assertEquals("Em corrida", notificacoes(service).get(0).extras.getString(Notification.EXTRA_TEXT));
        assertSame(service, ((ControlPollingService.ControlePollingBinder) service.onBind(new Intent())).getService());
    }

    @Test
    public void passadaDoLacoRodaOQueEstaNaHoraEmOrdem() {
        ControlPollingService service = criar("{\"status\":\"L\",\"logado\":true}");
        List<String> executados = new ArrayList<>();
        Runnable duplicado = () -> executados.add("duplicado");
        Runnable ignorado = () -> executados.add("ignorado");
        Runnable antecipado = () -> executados.add("antecipado");
        // ignorado is queued an hour ahead. The second post with IGNORE_NEWEST keeps that entry
        // and drops the due one, so ignorado never runs in this pass.
        service.postDelayed(ignorado, 3600000);
        service.postDelayed(ignorado, 0, ControlPollingService.POST_DELAYED_ON_DUPLICATE_IGNORE_NEWEST);
        // A negative delay is already overdue. KEEP_SMALLEST_DELAY on the second post keeps
        // antecipado's -3000 entry over the one-hour one.
        service.postDelayed(antecipado, -3000);
        service.postDelayed(antecipado, 3600000, ControlPollingService.POST_DELAYED_ON_DUPLICATE_KEEP_SMALLEST_DELAY);
        service.postDelayed(() -> executados.add("depois"), 3600000);
        service.postDelayed(() -> executados.add("primeiro"), -5000);
        // Setting stop inside a task does not cut the pass short: the later due entries still run
        // before the stop listener.
        service.postDelayed(() -> {
            executados.add("fim");
            service.stop = true;
        }, 0);
        // Plain post keeps duplicates, so both entries run.
        service.post(duplicado);
        service.post(duplicado);
        service.setOnStopListener(() -> executados.add("parou"));

        service.run();
        // Due tasks run ordered by delay (-5000, then -3000, then 0), followed by the two post()
        // entries and finally the stop listener. The one-hour tasks are left unrun, and the
        // notification still reads "Livre".
        assertEquals("[primeiro, antecipado, fim, duplicado, duplicado, parou]", executados.toString());
        assertEquals("Livre", notificacoes(service).get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void motoristaDeslogadoParaOLaco() {
        // With logado false, run() stops and calls the listener even though no task was queued.
        ControlPollingService service = criar("{\"status\":\"L\",\"logado\":false}");
        boolean[] parou = {false};
        service.setOnStopListener(() -> parou[0] = true);
        service.run();
        assertEquals(true, parou[0]);
    }
}
