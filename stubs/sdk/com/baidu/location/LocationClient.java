// Stand-in for the Baidu location SDK (served by no registry): a device whose position comes from the
// System property "standin.location" ("lat,lng,address"); start() posts one fix to the registered
// listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    static final String LOCATION_PROPERTY = "standin.location";
    static final String DEFAULT_LOCATION = "30.0,120.0,Test Road 1";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        final BDLocation location = readLocation();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readLocation() {
        // The fix is read from this property, where the Baidu SDK locates by GPS, Wi-Fi or cell
        // data; the split limit of 3 keeps later commas in the address, so "30.0,120.0,Road 5,
        // Block 2" gives "Road 5, Block 2".
        String value = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        String[] parts = value.split(",", 3);
        try {
            return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    parts.length > 2 ? parts[2].trim() : "");
        } catch (RuntimeException e) {
            throw new IllegalArgumentException(LOCATION_PROPERTY + " must read \"lat,lng,address\": " + value, e);
        }
    }
}
