package br.com.dormevia.taxi.taximachine.obj.enumerator;

import android.content.Context;

import br.com.dormevia.taxi.taximachine.R;

/**
 * State of the main button; its text is shown on the rides list tab.
 */
public enum StatusMainButtonEnum {
    CORRIDA(R.string.em_corrida);

    private final int texto;

    StatusMainButtonEnum(int texto) {
        this.texto = texto;
    }

    public String getText(Context context) {
        return context.getString(texto);
    }
}
