package br.com.dormevia.taxi.taximachine.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import br.com.dormevia.taxi.taximachine.R;
import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;

public class ManagerUtil {

    /**
     * Inside a dynamic area the driver is warned that the action (a string resource) loses it and
     * chooses between cancelar and prosseguir; outside one, prosseguir runs at once.
     */
    public static void validarCondutorDentroAreaDinamica(Activity activity, int acao, Runnable cancelar, Runnable prosseguir) {
        if (TaxiSetupObj.carregar(activity).isDentroAreaDinamica()) {
            Util.showMessage(activity, activity.getString(R.string.atencao), android.R.drawable.ic_dialog_alert,
                    activity.getString(R.string.aviso_area_dinamica, activity.getString(acao)), false,
                    activity.getString(R.string.cancelar), (dialog, i) -> cancelar.run(),
                    activity.getString(R.string.prosseguir), (dialog, i) -> prosseguir.run());
        } else {
            prosseguir.run();
        }
    }

    public static boolean hasSystemOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * FLAG_IMMUTABLE where the platform has it (API 23 on), else no flag.
     */
    public static int getSafeImmutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
