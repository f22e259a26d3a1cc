package br.com.dormevia.taxi.taximachine.obj.enumerator;

import android.content.Context;

import br.com.dormevia.taxi.taximachine.R;

/**
 * Tabs of the rides list.
 */
public enum TipoCorridaEnum {
    DISPONIVEIS(1, R.string.corridas_disponiveis);

    private final int id;
    private final int texto;

    TipoCorridaEnum(int id, int texto) {
        this.id = id;
        this.texto = texto;
    }

    public int getID() {
        return id;
    }

    /**
     * Label of the tab with the given id; null for an unknown id.
     */
    public static String getText(int id, Context context) {
        for (TipoCorridaEnum tipo : values()) {
            if (tipo.id == id) {
                return context.getString(tipo.texto);
            }
        }
        return null;
    }
}
