package br.com.dormevia.taxi.taximachine.taxista;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import br.com.dormevia.taxi.taximachine.FooterControllerActivity;
import br.com.dormevia.taxi.taximachine.R;
import br.com.dormevia.taxi.taximachine.obj.GCM.ControlPollingService;
import br.com.dormevia.taxi.taximachine.util.Util;

/**
 * Main screen of the driver, with the status footer, the dynamic area and the rides list.
 */
public class MainTaxistaActivity extends FooterControllerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_taxista);

        // O canal precisa existir antes que o serviço publique a notificação de foreground.
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(Util.STATUS_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(getString(R.string.app_name)).build());
        ContextCompat.startForegroundService(this, new Intent(this, ControlPollingService.class));
    }
}
