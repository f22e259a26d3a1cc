package br.com.dormevia.taxi.taximachine.util;

import android.util.Log;

/**
 * Crash reporting: the messages and exceptions go to the Android log.
 */
public class CrashUtil {
    private static final String TAG = "Taxista";

    public static void log(String mensagem) {
        Log.i(TAG, mensagem);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
