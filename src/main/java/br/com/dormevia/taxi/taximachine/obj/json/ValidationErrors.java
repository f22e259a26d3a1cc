package br.com.dormevia.taxi.taximachine.obj.json;

import java.io.Serializable;

/**
 * A validation error of the server's answer: the field and its message.
 */
public class ValidationErrors implements Serializable {
    private static final long serialVersionUID = 1L;
    private String field;
    private String message;

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}
