/*
 * Stand-in for the Baidu location SDK's fix (the real SDK, a device service, can't be had here):
 * a position with its type (61 GPS, 161 network, 62 no position) and time.
 */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String time;

    public BDLocation(int locType, double latitude, double longitude, long timeMillis) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    /** The fix's time as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "BDLocation[" + locType + " " + latitude + "," + longitude + " " + time + "]";
    }
}
