/*
 * Wraps the location client behind one shared instance. start builds and configures a client and
 * forwards each non-null fix to the caller's IEvent, and end stops the client. start must come
 * before end, because end uses the static client that start creates.
 */
package com.peltevo.utils;

import android.content.Context;

import cn.ml.base.utils.IEvent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MLLocationUtils {

    private static MLLocationUtils INSTANCE = new MLLocationUtils();
    private IEvent<BDLocation> mEvent;
    public static LocationClient mLocationClient = null;
    public MyLocationListenner myListener = new MyLocationListenner();

    public static MLLocationUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the stored event and creates a new client. Every registered listener
     * forwards to the shared mEvent, so only the latest caller's event receives fixes.
     */
    public void start(Context context, IEvent<BDLocation> event) {
        mEvent = event;
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption locationOption = new LocationClientOption();
        //设置超时时间和定位模式
        locationOption.setTimeOut(2000);
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置是否需要地址信息，默认为无地址
        locationOption.setIsNeedAddress(true); //详细的地址信息
        locationOption.setOpenGps(true);   //是否打开GPS
        //设置返回定位结果是百度经纬度，默认值gcj02
        locationOption.setCoorType("bd09ll");  //返回的定位结果是百度经纬度,默认值gcj02
        //设置发起定位请求的间隔时间为60000ms
        locationOption.setScanSpan(60 * 1000);
        mLocationClient.setLocOption(locationOption);
        //启动地位SDK
        mLocationClient.start();
    }

    public void end() {
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The event's first argument is always null; only the location itself is passed
                // on.
                mEvent.onEvent(null, location);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
}
