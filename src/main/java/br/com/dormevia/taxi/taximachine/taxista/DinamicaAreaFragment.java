package br.com.dormevia.taxi.taximachine.taxista;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.dormevia.taxi.taximachine.R;
import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;

/**
 * Dynamic area: shows whether the driver is inside one, from the saved taxi setup, and tells the
 * listener when that data has been loaded.
 */
public class DinamicaAreaFragment extends Fragment {

    private OnLoadDadosUtilFinished onLoadDadosUtilFinished;

    public DinamicaAreaFragment() {
    }

    public void setOnLoadDadosUtilFinished(OnLoadDadosUtilFinished onLoadDadosUtilFinished) {
        this.onLoadDadosUtilFinished = onLoadDadosUtilFinished;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_texto, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        carregarDadosUtil((TextView) view);
    }

    private void carregarDadosUtil(TextView txtDinamicaArea) {
        TaxiSetupObj taxiObj = TaxiSetupObj.carregar(requireContext());
        txtDinamicaArea.setText(taxiObj.isDentroAreaDinamica() ? R.string.dentro_area_dinamica : R.string.fora_area_dinamica);
        // A fragment restored by the fragment manager has no listener.
        if (onLoadDadosUtilFinished != null) {
            onLoadDadosUtilFinished.onLoadFinished();
        }
    }

    public interface OnLoadDadosUtilFinished {
        void onLoadFinished();
    }
}
