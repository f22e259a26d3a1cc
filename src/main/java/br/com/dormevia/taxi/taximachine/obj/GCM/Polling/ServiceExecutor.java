package br.com.dormevia.taxi.taximachine.obj.GCM.Polling;

/**
 * A task of the polling loop: run when it is due (isTimeToRun) or hit, and canRun allows it.
 */
public interface ServiceExecutor {
    boolean isTimeToRun();

    boolean isHitted();

    boolean canRun();

    void execute();
}
