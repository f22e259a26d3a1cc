/*
 * Reads the driver's settings back from a JSON string kept in the same preferences file as
 * TaxiSetupObj, under its own key. Gson fills the flags by field name.
 */
package br.com.dormevia.taxi.taximachine.obj.shared;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The driver's settings, saved by the login as JSON in SharedPreferences beside TaxiSetupObj.
 * The underscore names are the JSON's.
 */
public class ConfiguracaoTaxistaSetupObj {
    /**
     * Preference key of the JSON string, distinct from TaxiSetupObj.CHAVE in the same file.
     */
    public static final String CHAVE = "ConfiguracaoTaxistaSetupObj";

    private boolean aceite_pendente;
    private boolean confirma_mudanca_status_taxi;
    private boolean usarReskinEstatisticasExtrato;

    /**
     * Gson gives null when nothing is saved under the key, since the string read is then null.
     * Flags absent from the JSON stay false.
     */
    public static ConfiguracaoTaxistaSetupObj carregar(Context context) {
        return new Gson().fromJson(context.getSharedPreferences(TaxiSetupObj.PREFERENCIAS, Context.MODE_PRIVATE)
                .getString(CHAVE, null), ConfiguracaoTaxistaSetupObj.class);
    }

    public boolean getAceite_pendente() {
        return aceite_pendente;
    }

    public boolean isConfirma_mudanca_status_taxi() {
        return confirma_mudanca_status_taxi;
    }

    public boolean isUsarReskinEstatisticasExtrato() {
        return usarReskinEstatisticasExtrato;
    }
}
