/*
 * Obtains one location fix and hands it to a caller. initLocation asks for coarse permission if it
 * is missing, then picks the first enabled provider in the order network, GPS, passive. It uses
 * the last known fix at once or registers a listener with zero time and distance thresholds, and
 * that listener unregisters itself after its first non-null fix. Each fix goes through
 * showLocation to the registered OnUtilLocationListener, or is posted on the default EventBus when
 * none is set.
 */
package com.soldanix.skylight.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UtilLocation {

    private final static String TAG = "UtilLocation";
    /**
     * Passed to requestPermissions, so the activity's permission result callback receives this
     * code.
     */
    public static final int WRITE_COARSE_LOCATION_REQUEST_CODE = 101;
    /**
     * Set to the latitude of each fix that showLocation handles.
     */
    private double latitude = 0.0;
    private LocationManager mLocationManager;
    /**
     * Zero time and distance ask the provider for updates as often as it produces them.
     */
    private static final long MIN_TIME = 0;
    private static final float MIN_DISTANCE = 0;
    private OnUtilLocationListener mOnUtilLocationListener;

    /**
     * 初始化定位
     * @param context
     */
    public void initLocation(Context context, OnUtilLocationListener listener) {
        setOnUtilLocationListener(listener);
        //1.获取位置管理器
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity for this cast. The request does not wait for the
            // user, so when permission is missing the check further down returns, and initLocation
            // must be called again after the grant.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, WRITE_COARSE_LOCATION_REQUEST_CODE);
        }

        mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        //2.获取位置提供器，GPS或是NetWork
        List<String> providers = mLocationManager.getProviders(true);
        String locationProvider = null;
        // Network is preferred over GPS, and passive is the last choice.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            locationProvider = LocationManager.PASSIVE_PROVIDER;
        } else {
            Log.e(TAG, "没有可用的位置提供器");
            // With no enabled provider, no listener is registered and no location is ever
            // delivered.
            return;
        }

        // Returns when neither fine nor coarse permission is granted, so nothing is requested or
        // delivered.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限时直接返回
            return;
        }
        //3.获取上次的位置，一般第一次运行，此值为null
        Location location = mLocationManager.getLastKnownLocation(locationProvider);
        // A cached fix is delivered at once and no updates are requested, so the listener never
        // runs in that case.
        if (location != null) {
            showLocation(location);
        } else {
            // 监视地理位置变化
            mLocationManager.requestLocationUpdates(locationProvider, MIN_TIME, MIN_DISTANCE, locationListener);
        }
    }

    /**
     * Stops the updates asked for when no fix has come yet, e.g. as the screen closes.
     */
    public void removeUpdates() {
        // Guards calls made before initLocation has created the manager.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(locationListener);
        }
    }

    /**
     * LocationListener监听器
     */
    private LocationListener locationListener = new LocationListener() {
        /**
         * 位置信息变化时触发
         */
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
            if (location!=null) {
                // Unregistering after the first non-null fix limits delivery to a single location.
                mLocationManager.removeUpdates(locationListener);
            }
        }

        /**
         * GPS状态变化时触发
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * GPS开启时触发
         */
        @Override
        public void onProviderEnabled(String provider) {
        }

        /**
         * GPS禁用时触发
         */
        @Override
        public void onProviderDisabled(String provider) {
        }
    };


    /**
     * 显示地理位置经度和纬度信息
     */
    private void showLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            Log.e(TAG, "获取到纬度:" + location);
            // The listener takes precedence; EventBus subscribers only get the Location when no
            // listener is set.
            if (mOnUtilLocationListener!=null){
                mOnUtilLocationListener.onLocation(location);
            }else {
                EventBus.getDefault().post(location);
            }

        }
    }

    /**
     * initLocation also calls this, and passing null switches delivery to the EventBus post.
     */
    public void setOnUtilLocationListener(OnUtilLocationListener mOnUtilLocationListener) {
        this.mOnUtilLocationListener = mOnUtilLocationListener;
    }

    public interface OnUtilLocationListener{
        void onLocation(Location location);
    }
}
