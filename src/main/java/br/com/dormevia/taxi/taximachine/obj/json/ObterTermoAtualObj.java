package br.com.dormevia.taxi.taximachine.obj.json;

import br.com.dormevia.taxi.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Request for the current terms of use and privacy, and its answer: response holds the terms.
 */
public class ObterTermoAtualObj extends DefaultObj {
    private static final long serialVersionUID = 1L;
    private Termo response;

    public Termo getResponse() {
        return response;
    }

    public static class Termo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String titulo;
        private String texto;

        public String getTitulo() {
            return titulo;
        }

        public String getTexto() {
            return texto;
        }
    }
}
