/*
 * Polling task that mirrors the saved taxi status in the service's notification. isTimeToRun
 * compares the time since the last run with a one-minute interval, and isHitted compares the saved
 * status with the one last shown. execute records both the time and the status before pushing the
 * status label through PollingService.updateNotification.
 */
package br.com.dormevia.taxi.taximachine.obj.GCM.Polling;

import br.com.dormevia.taxi.taximachine.obj.GCM.PollingService;
import br.com.dormevia.taxi.taximachine.obj.enumerator.StatusTaxiEnum;
import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;

/**
 * Keeps the notification's text on the saved taxi status: every INTERVALO, and at once when the
 * saved status is no longer the one shown.
 */
public class StatusNotificacaoExecutor implements ServiceExecutor {
    /**
     * One minute, in milliseconds.
     */
    private static final long INTERVALO = 60000;

    private final PollingService service;
    /**
     * Starts at zero, so isTimeToRun is true on the first check.
     */
    private long ultimaExecucao;
    /**
     * Null until the first execute, so any non-null saved status counts as a change before then.
     */
    private StatusTaxiEnum statusExibido;

    public StatusNotificacaoExecutor(PollingService service) {
        this.service = service;
    }

    @Override
    public boolean isTimeToRun() {
        return System.currentTimeMillis() - ultimaExecucao >= INTERVALO;
    }

    @Override
    public boolean isHitted() {
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(service);
        return taxiObj != null && taxiObj.getStatus() != statusExibido;
    }

    @Override
    public boolean canRun() {
        return TaxiSetupObj.carregar(service) != null;
    }

    @Override
    public void execute() {
        ultimaExecucao = System.currentTimeMillis();
        statusExibido = TaxiSetupObj.carregar(service).getStatus();
        service.updateNotification(StatusTaxiEnum.getText(statusExibido.getData(), service));
    }
}
