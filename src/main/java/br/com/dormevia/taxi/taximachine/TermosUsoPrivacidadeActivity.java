/*
 * Opens a screen that shows one terms object. The caller packs the Termo into the intent and
 * starts the screen for a result, and onCreate reads the Termo back and writes its title and text
 * into two text views.
 */
package br.com.dormevia.taxi.taximachine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.dormevia.taxi.taximachine.obj.json.ObterTermoAtualObj;

/**
 * Shows the terms of use and privacy that the server returned.
 */
public class TermosUsoPrivacidadeActivity extends FragmentActivity {

    /**
     * Key under which the Termo travels in the intent. It is both written and read here, so both
     * sides must keep using this one constant.
     */
    private static final String EXTRA_TERMO = "termo";

    /**
     * The three flags are false at the only call and change nothing on this screen.
     */
    public static void abrirTelaDeTermosOuPolitica(Activity activity, ObterTermoAtualObj.Termo termo,
                                                   boolean somenteLeitura, boolean politica,
                                                   boolean abertoPeloMenu, int requestCode) {
        Intent intent = new Intent(activity, TermosUsoPrivacidadeActivity.class);
        // Termo implements Serializable, which lets it go through putExtra and come back through
        // getSerializableExtra.
        intent.putExtra(EXTRA_TERMO, termo);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the lookups below, since findViewById searches the content
        // view.
        setContentView(R.layout.activity_termos_uso_privacidade);
        // The cast holds because abrirTelaDeTermosOuPolitica puts a Termo under this key.
        ObterTermoAtualObj.Termo termo = (ObterTermoAtualObj.Termo) getIntent().getSerializableExtra(EXTRA_TERMO);
        ((TextView) findViewById(R.id.txtTitulo)).setText(termo.getTitulo());
        ((TextView) findViewById(R.id.txtTexto)).setText(termo.getTexto());
    }
}
