package br.com.dormevia.taxi.taximachine.servico.core;

import java.io.Serializable;

/**
 * Answer of a server call, on the main thread: resposta is null when the server can't be reached.
 */
public interface ICallback {
    void callback(String msgErro, Serializable resposta);
}
