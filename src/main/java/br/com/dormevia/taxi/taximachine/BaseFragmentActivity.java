package br.com.dormevia.taxi.taximachine;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import br.com.dormevia.taxi.taximachine.obj.shared.TaxiSetupObj;

/**
 * Base of the app's screens: loads the saved taxi setup before the view is set up and calls
 * inicializarView once the screen's layout is set.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected TaxiSetupObj taxiObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        taxiObj = TaxiSetupObj.carregar(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        inicializarView();
    }

    protected abstract void inicializarView();

    public boolean isActivityRunning() {
        return !isFinishing() && !isDestroyed();
    }
}
