/*
 * Holds the common outcome of a server response: a success flag, plain error strings, per-field
 * validation errors and an optional time value. It is Serializable, and subclasses add their own
 * payload on top of these fields. The error readers build text from whichever error array is
 * filled.
 */
package br.com.dormevia.taxi.taximachine.obj;

import br.com.dormevia.taxi.taximachine.obj.json.ValidationErrors;
import br.com.dormevia.taxi.taximachine.util.Util;

import java.io.Serializable;

public class DefaultObj implements Serializable {
    private static final long serialVersionUID = 3951621082754628110L;
    private boolean success;
    private String[] errors;
    private ValidationErrors[] validationErrors;
    private Integer time;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String[] getErros() {
        return errors;
    }

    public void setErros(String[] erros) {
        this.errors = erros;
    }

    public ValidationErrors[] getValidationErrors() {
        return validationErrors;
    }

    /**
     * The plain errors array wins whenever it has entries, so validation messages are only used
     * when it is null or empty; with neither filled the result is null rather than an empty
     * string.
     */
    public String getErrorMessage() {
        StringBuilder message = new StringBuilder();
        if (errors != null && errors.length > 0) {
            for (String error : errors) {
                // Each entry is appended after a newline unless Util.ehVazio holds for the text
                // built so far, so {"a","b"} becomes "a\nb".
                message.append(Util.ehVazio(message.toString()) ? "" : "\n").append(error);
            }
        } else if (validationErrors != null && validationErrors.length > 0) {
            for (ValidationErrors validationError : validationErrors) {
                message.append(Util.ehVazio(message.toString()) ? "" : "\n").append(validationError.getMessage());
            }
        } else {
            return null;
        }
        return message.toString();
    }

    public void setValidationErrors(ValidationErrors[] validationErrors) {
        this.validationErrors = validationErrors;
    }

    /**
     * The first entry whose field matches case-insensitively wins, so with "Placa" and "placa"
     * both present only the earlier message is returned; a null field or no validation errors
     * gives null.
     */
    public String getError(String field) {
        if (validationErrors == null || validationErrors.length == 0 || field == null) {
            return null;
        }
        for (int i = 0; i < validationErrors.length; i++) {
            if (field.equalsIgnoreCase(validationErrors[i].getField())) {
                return validationErrors[i].getMessage();
            }
        }
        return null;
    }

    public boolean hasTime() {
        return (time != null);
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }
}
