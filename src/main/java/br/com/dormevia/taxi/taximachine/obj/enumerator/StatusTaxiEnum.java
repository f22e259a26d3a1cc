package br.com.dormevia.taxi.taximachine.obj.enumerator;

import android.content.Context;

import br.com.dormevia.taxi.taximachine.R;

import com.google.gson.annotations.SerializedName;

/**
 * Taxi status; data is the code saved in the taxi setup.
 */
public enum StatusTaxiEnum {
    @SerializedName("L") LIVRE("L", R.string.livre),
    @SerializedName("O") OCUPADO("O", R.string.ocupado);

    private final String data;
    private final int texto;

    StatusTaxiEnum(String data, int texto) {
        this.data = data;
        this.texto = texto;
    }

    public String getData() {
        return data;
    }

    /**
     * Label of the status saved under data; null for an unknown code.
     */
    public static String getText(String data, Context context) {
        for (StatusTaxiEnum status : values()) {
            if (status.data.equals(data)) {
                return context.getString(status.texto);
            }
        }
        return null;
    }
}
