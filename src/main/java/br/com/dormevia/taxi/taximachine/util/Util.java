/*
 * Static helpers: checks of the taxi type and the matching icon, a blank test, and a two-button
 * alert dialog. The type checks read the saved setup again on each call.
 */
package br.com.dormevia.taxi.taximachine.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.com.dormevia.taxi.taximachine.R;
import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;

public class Util {
    /**
     * Id of the notification channel that MainTaxistaActivity creates before starting the polling
     * service.
     */
    public static final String STATUS_CHANNEL_ID = "status_taxi";

    public static boolean isTaxiExecutivo(Context context) {
        // Compared from the constant side, so a null tipoTaxi gives false.
        return TaxiSetupObj.TIPO_EXECUTIVO.equals(TaxiSetupObj.carregar(context).getTipoTaxi());
    }

    public static boolean isMotoTaxi(Context context) {
        return TaxiSetupObj.TIPO_MOTO.equals(TaxiSetupObj.carregar(context).getTipoTaxi());
    }

    /**
     * Icon of the operation, by the taxi's type.
     */
    public static int getIconeOperacao(Context context) {
        // Executive is checked first, then moto. For example, tipoTaxi "comum" matches neither
        // constant and gets the taxi icon.
        return isTaxiExecutivo(context) ? R.drawable.ic_carro_white_24 : (isMotoTaxi(context) ? R.drawable.ic_moto_machine_white_24 : R.drawable.ic_taxi_white_24);
    }

    /**
     * Null, or a string with nothing but blanks.
     */
    public static boolean ehVazio(Object obj) {
        // Only strings are tested for blanks, and any other non-null object counts as not empty.
        // Because of trim, "  " counts as empty.
        return obj == null || (obj instanceof String && ((String) obj).trim().isEmpty());
    }

    public static void showMessage(Activity activity, String titulo, int icone, String mensagem, boolean cancelavel,
                                   String textoNegativo, DialogInterface.OnClickListener negativo,
                                   String textoPositivo, DialogInterface.OnClickListener positivo) {
        // Built on the given activity and shown at once. With cancelavel false, neither back nor a
        // touch outside closes it, which leaves only the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(titulo)
                .setIcon(icone)
                .setMessage(mensagem)
                .setCancelable(cancelavel)
                .setNegativeButton(textoNegativo, negativo)
                .setPositiveButton(textoPositivo, positivo)
                .show();
    }
}
