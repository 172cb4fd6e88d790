// Stand-in for the Baidu location SDK's client: a small working replacement, as that SDK is not served by any registry here.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// start() reports the device's last known location once (loc type 62 when there is none).
public class LocationClient {
    private static final int NO_LOCATION = 62;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    // The lookup (Geocoder may use the network) runs off the main thread; listeners hear on it.
    public void start() {
        started = true;
        LocationClientOption opt = option;
        new Thread(() -> {
            BDLocation location = locate(opt);
            main.post(() -> {
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    if (started) l.onReceiveLocation(location);
                }
            });
        }).start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate(LocationClientOption opt) {
        Location last = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (opt.openGps) last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException noPermission) {
            // reported as no location
        }
        if (last == null) return new BDLocation(NO_LOCATION, opt.coorType, null);
        return new BDLocation(BDLocation.TypeGpsLocation, opt.coorType, opt.needAddress ? address(last) : null);
    }

    private String address(Location location) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }
}
