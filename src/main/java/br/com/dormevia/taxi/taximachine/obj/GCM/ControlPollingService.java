/*
 * Runs as a foreground service whose run() loop, about once a second, calls each due executor from
 * popularServicos() and then drains runnables queued through post/postDelayed once their absolute
 * time has passed. The foreground notification shows the stored taxi status and can be refreshed
 * through updateNotification. Other threads reach the running instance through the static
 * getPollingService(), which is set in onCreate and cleared in onDestroy. The scheduled list is
 * shared between those posting threads and the loop, and changes to it are made under the instance
 * lock. When stop turns true the loop ends, stops location retrieval and notifies the
 * OnStopListener.
 */
package br.com.dormevia.taxi.taximachine.obj.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import br.com.dormevia.taxi.taximachine.R;
import br.com.dormevia.taxi.taximachine.obj.GCM.Polling.ServiceExecutor;
import br.com.dormevia.taxi.taximachine.obj.enumerator.StatusTaxiEnum;
import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.dormevia.taxi.taximachine.taxista.MainTaxistaActivity;
import br.com.dormevia.taxi.taximachine.util.CrashUtil;
import br.com.dormevia.taxi.taximachine.util.ManagerUtil;
import br.com.dormevia.taxi.taximachine.util.Util;
import br.com.dormevia.taxi.taximachine.util.location.LocationGooglePlayRetriever;

import java.util.Collections;
import java.util.LinkedList;

public class ControlPollingService extends PollingService {
    public static final int POLLING_SERVICE_ID = 104;    // ID para o foreground service

    public static final int POST_DELAYED_ON_DUPLICATE_ADD_ANYWAY = 0,           // Adiciona de qualquer forma
            POST_DELAYED_ON_DUPLICATE_IGNORE_NEWEST = 1,        // Ignora o mais recente
            POST_DELAYED_ON_DUPLICATE_KEEP_SMALLEST_DELAY = 2;  // Mantém somente o menor delay;


    /**
     * Null before onCreate and after onDestroy, so callers of getPollingService must check for
     * null.
     */
    private static ControlPollingService instance;
    /**
     * Created lazily by the first postDelayed; while it is null the loop skips the scheduled
     * phase.
     */
    private static LinkedList<PollingRunnable> scheduled;
    private ControlePollingBinder binder;
    private OnStopListener onStopListener;

    public static ControlPollingService getPollingService() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made for each bind; it only hands back this service instance.
        binder = new ControlePollingBinder();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        startForegroundWithNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashUtil.log("ControlPollingService::onDestroy()");
        instance = null;
        binder = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CrashUtil.log("ControlPollingService::onStartCommand()");
        // Repeating the foreground call here refreshes the notification with the current stored
        // status on every start command, not just at creation.
        startForegroundWithNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForegroundWithNotification() {
        try {
            TaxiSetupObj taxiSetupObj = TaxiSetupObj.carregar(this);
            // From Android Q onward the location foreground type is declared explicitly; older
            // versions use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(POLLING_SERVICE_ID,
                        createNotification(
                                StatusTaxiEnum.getText(taxiSetupObj.getStatus().getData(), this)
                        ),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(POLLING_SERVICE_ID,
                        createNotification(
                                StatusTaxiEnum.getText(taxiSetupObj.getStatus().getData(), this)
                        )
                );
            }
        } catch (Exception e) {

            // Failures are logged with the overlay permission state and the time since boot
            // instead of being rethrown, so onCreate and onStartCommand carry on.
            CrashUtil.log("ControlPollingService - permissão de sobreposição: " + ManagerUtil.hasSystemOverlayPermission(this));
            CrashUtil.log("ControlPollingService - tempo de boot em MS: " + SystemClock.elapsedRealtime());
            CrashUtil.logException(e);

        }
    }

    private Notification createNotification(String mensagem) {
        Intent notificationIntent = new Intent(this, MainTaxistaActivity.class);
        notificationIntent.putExtra("br.com.dormevia.taximachine.MainTaxistaActivity", true);

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Icone de acordo com o tipo de taxi
        int smallIcon = Util.getIconeOperacao(this);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
        // PendingIntent whose extras are overwritten.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | ManagerUtil.getSafeImmutableFlag());

        return new NotificationCompat.Builder(this, Util.STATUS_CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(mensagem)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    public void updateNotification(String mensagem) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posting under POLLING_SERVICE_ID replaces the foreground notification instead of adding
        // a second one.
        nm.notify(POLLING_SERVICE_ID, createNotification(mensagem));
    }

    @Override
    public void run() {
        // stop and serviceArray are inherited from PollingService; stop is reset here so a new run
        // starts looping again.
        stop = false;
        serviceArray = popularServicos();
        while (!stop) {
            // Executa a lista de threads
            for (ServiceExecutor executor : serviceArray) {
                if ((executor.isTimeToRun() || executor.isHitted()) && executor.canRun()) {
                    // Setup is reloaded before each executor runs; once it reports the driver as
                    // logged out, stop is set and that executor is skipped, but later executors in
                    // this pass are still checked, and the scheduled phase and one sleep still
                    // happen before the loop ends.
                    TaxiSetupObj setupObj = TaxiSetupObj.carregar(this);
                    if (setupObj != null && !setupObj.getLogado()) {
                        CrashUtil.log("ControlPollingService::run() - Não está logado, parando serviço");
                        stop = true;
                        continue;
                    }

                    CrashUtil.log(executor.getClass().getSimpleName() + ": exec");
                    try {
                        executor.execute();
                    } catch (Throwable e) {
                        CrashUtil.logException(e);
                        // The error is also passed to the default uncaught handler so it is
                        // reported, while this loop keeps going.
                        Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                        if (exceptionHandler != null) {
                            exceptionHandler.uncaughtException(Thread.currentThread(), e);
                        }
                    }
                }
            }


            // Verificar se existe alguma coisa agendada para ser executada
            if (scheduled != null && scheduled.size() > 0) {
                // Ordenar pelo tempo de execução
                synchronized (this) {
                    // Null entries sort first and the rest sort by ascending time, so the drain
                    // below can stop at the first entry that is not yet due.
                    Collections.sort(scheduled, (o1, o2) -> {
                        if (o1 == o2) {
                            return 0;
                        } else if (o1 == null) {
                            return -1;
                        } else if (o2 == null) {
                            return 1;
                        } else {
                            return Long.compare(o1.getTempo(), o2.getTempo());
                        }
                    });
                }

                // Executar o Runnable que tem tempo menor do que o tempo atual
                long tempoAtual = System.currentTimeMillis();
                // tempoAtual is taken once per pass, so a post(0) made during the drain gets a
                // later time and waits for the next pass, about a second later.
                while (scheduled.size() > 0) {
                    PollingRunnable rPolling = scheduled.peekFirst();
                    if (rPolling != null && rPolling.getTempo() <= tempoAtual) {
                        Runnable r;
                        // Locked like postDelayed, which other threads call while this loop drains.
                        synchronized (this) {
                            r = scheduled.removeFirst().getRunnable();
                        }
                        if (r != null) {
                            try {
                                CrashUtil.log("ControlPollingService::run() - Executando runnable agendado");
                                // Scheduled runnables that throw are only logged, unlike
                                // executors, whose errors also reach the default handler.
                                r.run();
                            } catch (Throwable e) {
                                CrashUtil.logException(e);
                            }
                        }
                    } else {
                        break;
                    }
                }
            }

            // This sleep sets the timing granularity: a 100 ms delay may run up to about a second
            // late.
            SystemClock.sleep(1000);
        }
        // Runs only after the loop exits, that is after stop became true.
        LocationGooglePlayRetriever.getInstance(this).stopRetrieval();

        if (onStopListener != null) {
            onStopListener.onStop();
        }
    }


    public void post(Runnable runnable) {
        postDelayed(runnable, 0, POST_DELAYED_ON_DUPLICATE_ADD_ANYWAY);
    }

    public void postDelayed(Runnable runnable, long timeDelayMillis) {
        postDelayed(runnable, timeDelayMillis, POST_DELAYED_ON_DUPLICATE_ADD_ANYWAY);
    }

    /**
     * Duplicates are found by reference identity, and only the first match counts. With
     * KEEP_SMALLEST_DELAY, an entry due at now+5000 reposted with a 2000 ms delay moves to
     * now+2000; with IGNORE_NEWEST the existing entry stays unchanged.
     */
    public synchronized void postDelayed(Runnable runnable, long timeDelayMillis, int onDuplicateBehaviour) {
        if (scheduled == null) {
            scheduled = new LinkedList<>();
        }
        // The wall-clock time is stored as an absolute value, and the loop compares it with
        // System.currentTimeMillis.
        long tempoExecucao = System.currentTimeMillis() + timeDelayMillis;

        if (onDuplicateBehaviour != POST_DELAYED_ON_DUPLICATE_ADD_ANYWAY) {
            for (int i = 0; i < scheduled.size(); i++) {
                PollingRunnable rPolling = scheduled.get(i);
                if (rPolling.getRunnable() == runnable) {
                    // já está adicionado
                    if (onDuplicateBehaviour == POST_DELAYED_ON_DUPLICATE_KEEP_SMALLEST_DELAY) {
                        // manter o menor delay
                        rPolling.setTempo(Math.min(rPolling.getTempo(), tempoExecucao));
                    }
                    return;
                }
            }
        }

        // somente adicionar se não for para ignorar o duplicado ou algum já foi adicionado
        scheduled.add(new PollingRunnable(runnable, tempoExecucao));
    }

    public void setOnStopListener(OnStopListener stopListener) {
        this.onStopListener = stopListener;
    }

    /**
     * Pairs a runnable with its absolute due time in milliseconds; the time is mutable so
     * postDelayed can pull it earlier.
     */
    public static class PollingRunnable {
        private Runnable runnable;
        private long tempo;

        public PollingRunnable(Runnable runnable, long tempo) {
            this.runnable = runnable;
            this.tempo = tempo;
        }

        public long getTempo() {
            return tempo;
        }

        public void setTempo(long tempo) {
            this.tempo = tempo;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public void setRunnable(Runnable runnable) {
            this.runnable = runnable;
        }
    }

    /**
     * Called on the loop's own thread once run() returns.
     */
    public interface OnStopListener {
        void onStop();
    }

    public class ControlePollingBinder extends Binder {
        ControlPollingService getService() {
            return ControlPollingService.this;
        }
    }

}
