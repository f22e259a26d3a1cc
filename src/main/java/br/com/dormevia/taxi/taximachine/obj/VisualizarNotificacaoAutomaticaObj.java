/*
 * Carries a notification id and a boolean flag, both fixed at construction, along with the
 * response fields inherited from DefaultObj.
 */
package br.com.dormevia.taxi.taximachine.obj;

public class VisualizarNotificacaoAutomaticaObj extends DefaultObj {
    /**
     * Unlike the id, this field has package-private access.
     */
    boolean visualizarAnteriores;
    private String notificacaoAutomaticaId;

    public VisualizarNotificacaoAutomaticaObj(String notificacaoAutomaticaId, boolean visualizarAnteriores) {
        this.notificacaoAutomaticaId = notificacaoAutomaticaId;
        this.visualizarAnteriores = visualizarAnteriores;
    }

    public boolean isVisualizarAnteriores() {
        return visualizarAnteriores;
    }

    public String getNotificacaoAutomaticaId() {
        return notificacaoAutomaticaId;
    }
}
