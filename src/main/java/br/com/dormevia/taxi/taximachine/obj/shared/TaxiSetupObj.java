/*
 * Keeps the taxi setup as one Gson JSON string in a private preferences file: carregar parses it
 * into a new object, and salvar writes the whole object back. Each carregar reads the stored
 * string again, so a change made through setStatus is seen elsewhere only after salvar.
 */
package br.com.dormevia.taxi.taximachine.obj.shared;

import android.content.Context;

import br.com.dormevia.taxi.taximachine.obj.enumerator.StatusTaxiEnum;

import com.google.gson.Gson;

/**
 * The driver's taxi setup, saved by the login as JSON in SharedPreferences. carregar gives null
 * when nothing has been saved.
 */
public class TaxiSetupObj {
    public static final String PREFERENCIAS = "br.com.dormevia.taxi.taximachine";
    public static final String CHAVE = "TaxiSetupObj";
    /**
     * Values of tipoTaxi that Util.isTaxiExecutivo and Util.isMotoTaxi compare against. Any other
     * value counts as a plain taxi there.
     */
    public static final String TIPO_EXECUTIVO = "executivo";
    public static final String TIPO_MOTO = "moto";

    /**
     * Gson maps the JSON code, such as "O", to the enum through its SerializedName.
     */
    private StatusTaxiEnum status;
    private boolean logado;
    private boolean permitirVencimentoCNHTaxista;
    private String statusVencimentoCNH;
    private String tipoTaxi;
    private boolean dentroAreaDinamica;

    public static TaxiSetupObj carregar(Context context) {
        return new Gson().fromJson(context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE)
                .getString(CHAVE, null), TaxiSetupObj.class);
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so a
     * later carregar in the same process already sees the new JSON.
     */
    public void salvar(Context context) {
        context.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString(CHAVE, new Gson().toJson(this)).apply();
    }

    public StatusTaxiEnum getStatus() {
        return status;
    }

    public void setStatus(StatusTaxiEnum status) {
        this.status = status;
    }

    /**
     * Compared from the constant side, so a null status gives false.
     */
    public boolean isOcupado() {
        return StatusTaxiEnum.OCUPADO.equals(status);
    }

    public boolean getLogado() {
        return logado;
    }

    public boolean isPermitirVencimentoCNHTaxista() {
        return permitirVencimentoCNHTaxista;
    }

    public String getStatusVencimentoCNH() {
        return statusVencimentoCNH;
    }

    public String getTipoTaxi() {
        return tipoTaxi;
    }

    public boolean isDentroAreaDinamica() {
        return dentroAreaDinamica;
    }
}
