// Stand-in for the Baidu Location SDK's LocationClient, for running on the JVM, where there is no
// positioning hardware: once the user's privacy consent is given (setAgreePrivacy), a started
// client reports one fixed test position to its listeners on the main looper, and again every scan
// span (when that is 1000 ms or more) until it is stopped. The position is set by the run's system
// properties stubs.location.lat, stubs.location.lng and stubs.location.radius (metres); by default
// it is the centre of Shenzhen (22.543, 114.058), 30 m.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private static volatile boolean agreePrivacy;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = testLocation();
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        if (!agreePrivacy) {
            System.err.println("LocationClient: privacy consent not given, not locating");
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation testLocation() {
        double lat = property("stubs.location.lat", 22.543);
        double lng = property("stubs.location.lng", 114.058);
        double radius = property("stubs.location.radius", 30);
        return new BDLocation(lat, lng, (float) radius);
    }

    private static double property(String name, double fallback) {
        String value = System.getProperty(name);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
