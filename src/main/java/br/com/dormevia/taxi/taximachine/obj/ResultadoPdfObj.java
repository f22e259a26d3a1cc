/*
 * Carries the outcome of a PDF render: the success flag from DefaultObj, one of the three error
 * codes below, an exception message and the resulting bitmap, all set once in the constructor.
 */
package br.com.dormevia.taxi.taximachine.obj;

import android.graphics.Bitmap;

public class ResultadoPdfObj extends DefaultObj {
    /**
     * ERROR_NONE marks no failure; the other two codes tell a too-many-pages failure apart from
     * any other one.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_TOO_MANY_PAGES = 1;
    public static final int ERROR_OTHER = 2;

    private int errorCode;
    private Bitmap bitmap;
    private String exceptionMessage;

    public ResultadoPdfObj(boolean success, int errorCode, String exceptionMessage, Bitmap bitmap) {
        setSuccess(success);
        this.errorCode = errorCode;
        this.exceptionMessage = exceptionMessage;
        this.bitmap = bitmap;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }
}
