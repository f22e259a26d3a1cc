package br.com.dormevia.taxi.taximachine.servico;

import android.app.Activity;

import br.com.dormevia.taxi.taximachine.obj.json.ObterTermoAtualObj;
import br.com.dormevia.taxi.taximachine.servico.core.CoreService;
import br.com.dormevia.taxi.taximachine.servico.core.ICallback;

/**
 * Asks the server for the current terms of use and privacy.
 */
public class ObterTermoAtualService extends CoreService {

    public ObterTermoAtualService(Activity activity, ICallback callback) {
        super(activity, callback, "obterTermoAtual", ObterTermoAtualObj.class);
    }
}
