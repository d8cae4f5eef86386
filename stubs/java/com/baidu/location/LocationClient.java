/*
 * Stand-in for the Baidu location SDK's client (the real SDK, a device service, can't be had
 * here). While started it reads the device position from Android's LocationManager on the main
 * looper, at once and then every scan span: the GPS provider (when the option opens GPS) gives a
 * type 61 fix, else the network provider a type 161 fix, else a type 62 result at 0/0 (no
 * position). Coordinates are passed on as the device gives them (no bd09ll conversion).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = read();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation read() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            Location fix = option.isOpenGps() ? lastFix(manager, LocationManager.GPS_PROVIDER) : null;
            if (fix != null) {
                return toBDLocation(61, fix);
            }
            fix = lastFix(manager, LocationManager.NETWORK_PROVIDER);
            if (fix != null) {
                return toBDLocation(161, fix);
            }
        }
        return new BDLocation(62, 0, 0, System.currentTimeMillis());
    }

    private static Location lastFix(LocationManager manager, String provider) {
        try {
            return manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
        } catch (RuntimeException e) { // no such provider, or no location permission
            return null;
        }
    }

    private static BDLocation toBDLocation(int type, Location fix) {
        long time = fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis();
        return new BDLocation(type, fix.getLatitude(), fix.getLongitude(), time);
    }
}
