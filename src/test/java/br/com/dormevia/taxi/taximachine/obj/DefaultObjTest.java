/*
 * Checks how DefaultObj, read by Gson from a server reply, builds its error text, looks up field
 * errors and reports a time value.
 */
package br.com.dormevia.taxi.taximachine.obj;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DefaultObjTest {

    private static DefaultObj resposta(String json) {
        return new Gson().fromJson(json, DefaultObj.class);
    }

    @Test
    public void mensagemDeErroPrefereErrosAosDeValidacao() {
        String validacao = "\"validationErrors\":[{\"field\":\"cpf\",\"message\":\"CPF inválido\"},{\"field\":\"Placa\",\"message\":\"Placa vazia\"}]";
        // A non-empty errors list wins and is joined with newlines. An empty list falls back to
        // the validation messages, joined the same way. A reply with neither gives null.
        assertEquals("Falhou\nTente de novo", resposta("{\"errors\":[\"Falhou\",\"Tente de novo\"]," + validacao + "}").getErrorMessage());
        assertEquals("CPF inválido\nPlaca vazia", resposta("{\"errors\":[]," + validacao + "}").getErrorMessage());
        assertNull(resposta("{\"success\":true}").getErrorMessage());

        DefaultObj obj = resposta("{" + validacao + ",\"time\":30}");
        // Field lookup ignores case, so "placa" finds "Placa". An unknown or null field gives
        // null, and hasTime is true only when time is present.
        assertEquals("Placa vazia", obj.getError("placa"));
        assertNull(obj.getError("renavam"));
        assertNull(obj.getError(null));
        assertTrue(obj.hasTime());
        assertFalse(resposta("{}").hasTime());
    }
}
