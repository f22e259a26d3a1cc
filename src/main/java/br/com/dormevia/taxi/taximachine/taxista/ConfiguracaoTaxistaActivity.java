package br.com.dormevia.taxi.taximachine.taxista;

import android.os.Bundle;

import br.com.dormevia.taxi.taximachine.FooterControllerActivity;
import br.com.dormevia.taxi.taximachine.R;

/**
 * Menu screen. It has no bottom sheet: the status is changed with the tbStatusTaxi toggle.
 */
public class ConfiguracaoTaxistaActivity extends FooterControllerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracao_taxista);
    }
}
