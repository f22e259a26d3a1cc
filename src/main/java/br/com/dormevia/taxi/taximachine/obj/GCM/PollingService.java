package br.com.dormevia.taxi.taximachine.obj.GCM;

import android.app.Service;
import android.content.Intent;

import br.com.dormevia.taxi.taximachine.obj.GCM.Polling.ServiceExecutor;
import br.com.dormevia.taxi.taximachine.obj.GCM.Polling.StatusNotificacaoExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * A service that is its own loop: onStartCommand starts the loop's thread once, and run goes on
 * until stop is set.
 */
public abstract class PollingService extends Service implements Runnable {
    protected volatile boolean stop;
    protected List<ServiceExecutor> serviceArray;
    private Thread thread;

    /**
     * The executors of the app, run by the loop when due.
     */
    protected List<ServiceExecutor> popularServicos() {
        List<ServiceExecutor> servicos = new ArrayList<>();
        servicos.add(new StatusNotificacaoExecutor(this));
        return servicos;
    }

    public abstract void updateNotification(String mensagem);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
        return START_STICKY;
    }
}
