// Stand-in for the Baidu location SDK's LocationClient (not served by any registry; no positioning engine, no network): start()
// reads the system property location.city and posts one report to the main looper: a BDLocation with that city, one whose city is
// not resolved (null) when the property is empty, or null when it is unset. A stop() before the post runs cancels the report.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        String city = System.getProperty("location.city");
        final BDLocation location;
        if (city == null) {
            location = null;
        } else {
            location = new BDLocation();
            location.city = city.length() == 0 ? null : city;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
