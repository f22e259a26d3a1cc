/*
 * Fragment of the rides list that shows one tab label, taken from TipoCorridaEnum, in a single
 * TextView. The tab id lives in the fragment's arguments: newInstance sets it, onCreateView reads
 * it, and setTab updates it and also the text when the view exists.
 */
package br.com.dormevia.taxi.taximachine.taxista;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.dormevia.taxi.taximachine.R;
import br.com.dormevia.taxi.taximachine.obj.enumerator.TipoCorridaEnum;

/**
 * Rides list; shows the tab (TipoCorridaEnum) it is on.
 */
public class CorridasFragment extends Fragment {

    /**
     * Argument key for the tab id.
     */
    private static final String TIPO_CORRIDA = "tipoCorrida";

    /**
     * Null until onCreateView, so a setTab call before then only records the id.
     */
    private TextView txtTipoCorrida;

    public static CorridasFragment newInstance(int tipoCorrida) {
        CorridasFragment fragment = new CorridasFragment();
        Bundle args = new Bundle();
        args.putInt(TIPO_CORRIDA, tipoCorrida);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        txtTipoCorrida = (TextView) inflater.inflate(R.layout.fragment_texto, container, false);
        // requireArguments throws when the fragment was neither made through newInstance nor given
        // arguments.
        setTab(requireArguments().getInt(TIPO_CORRIDA));
        return txtTipoCorrida;
    }

    public void setTab(int tipoCorrida) {
        // Kept in the arguments, so a recreated view shows the same tab.
        requireArguments().putInt(TIPO_CORRIDA, tipoCorrida);
        if (txtTipoCorrida != null) {
            // An id that matches no tab gives null, which leaves the view with no text.
            txtTipoCorrida.setText(TipoCorridaEnum.getText(tipoCorrida, requireContext()));
        }
    }
}
