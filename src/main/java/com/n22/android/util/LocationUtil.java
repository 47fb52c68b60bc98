/*
 * Process-wide singleton around a Baidu LocationClient that has this object registered as its
 * listener once. startMonitor starts the client unless it is already running. The first fix stops
 * the client and is handed to a new MALocation, so every startMonitor yields one fix.
 */
package com.n22.android.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.n22.android.plug.MALocation;

/**
 * 定位：百度定位取到位置后交给 MALocation 回复页面
 */
public class LocationUtil implements BDLocationListener {

    private static LocationUtil instance;
    private LocationClient mLocationClient;

    private LocationUtil(Context context) {
        // The application context is used so the singleton never keeps an Activity alive.
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationClient.registerLocationListener(this);
    }

    /**
     * Synchronized so concurrent first calls create a single instance. The context passed on later
     * calls is ignored.
     */
    public static synchronized LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        return instance;
    }

    /**
     * 开始定位；定位中再次调用时等待同一次结果
     */
    public void startMonitor() {
        // A second call while locating does not restart the client, so both callers share the
        // coming fix.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // 取到一次位置即停止，下次 getLocation 重新定位
        mLocationClient.stop();
        new MALocation().returnLocation(location);
    }
}
