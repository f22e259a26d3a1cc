/*
 * Single shared listener for location updates from the platform LocationManager, and each update
 * is only written to the log. getInstance creates it once under a lock, and stopRetrieval
 * unregisters it.
 */
package br.com.dormevia.taxi.taximachine.util.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import br.com.dormevia.taxi.taximachine.util.CrashUtil;

/**
 * The driver's location updates. Google Play's location services are not served here, so this
 * listens on the platform's LocationManager.
 */
public class LocationGooglePlayRetriever implements LocationListener {
    /**
     * Created on the first getInstance call. Contexts passed to later calls are ignored.
     */
    private static LocationGooglePlayRetriever instance;
    private final LocationManager locationManager;

    private LocationGooglePlayRetriever(Context context) {
        // Uses the application context, so the shared instance does not hold an activity.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationGooglePlayRetriever getInstance(Context context) {
        if (instance == null) {
            instance = new LocationGooglePlayRetriever(context);
        }
        return instance;
    }

    public void stopRetrieval() {
        // Removes every update request registered with this listener.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        CrashUtil.log("LocationGooglePlayRetriever: " + location);
    }
}
