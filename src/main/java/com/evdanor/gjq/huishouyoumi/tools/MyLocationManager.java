/*
 * Lazily created singleton that requests location updates from the GPS and network providers and
 * keeps the first fix it receives. init must store a Context before getInstance, because the
 * private constructor reads mContext right away. The constructor shows a TiShiDialog when neither
 * provider is enabled; otherwise is_open registers locationListener with each provider the device
 * has. Every fix goes through updateLocation, and getGpsNum returns the stored fix, which is null
 * until one arrives. destroyLocationManager removes the listener and clears instance, so the next
 * getInstance builds a new manager that waits for a new first fix.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;

public class MyLocationManager {
    private static MyLocationManager instance;
    private static Context mContext;
    private LocationManager gpsLocationManager; // gps 定位管理器
    private Location lastLocation = null; // 最后一次定位信息
    private LocationManager networkLocationManager; // 网络 定位管理器
    /**
     * Both providers are asked for updates no more often than every 2000 ms and every 2 metres of
     * movement.
     */
    private static final int MINDISTANCE = 2; // 最小距离 两米 （注意这里单位是米）

    private static final int MINTIME = 2000; // 时间间隔 两秒
    public GpsStatus gpsStatus;
    /**
     * Static, so it outlives destroyLocationManager; tishi creates a dialog only while this is
     * null.
     */
    public static TiShiDialog t;//提示框
   public Location getGpsNum(){
       return lastLocation;
   }


    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * 提示定位服务未开启
     */
    private void  tishi(){
        if (t != null) {
            return;
        }
        t= new TiShiDialog(mContext);
        t.ShowDialog("定位服务不可用，请打开定位");

    }
    /**
     * 基于GPS的定位 ，在NetWork周期中也应使用基于GPS的定位
     */
    private void Gps() {
        gpsLocationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // Without either location permission, no updates are requested and the method returns
        // silently.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        gpsLocationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER); // 最后一次基于GPS的定位信息 由于GPS内部耗电量很高，所以不能一直定位，否则费电，注意

        // Registers the shared listener, so that GPS and network fixes both reach updateLocation.
        gpsLocationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, MINTIME, MINDISTANCE,
                locationListener);
    }

    /**
     * GPS的定位改变监听
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // 位置改变的时候调用此方法
            updateLocation(location);
        }
    };

    /**
     * 基于网络的定位 调用时间为 周期
     */
    public void NetWork() {

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        networkLocationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        if (gpsLocationManager != null) {
            gpsLocationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER); // 基于GPS的定位信息
        }
        networkLocationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, MINTIME, MINDISTANCE,
                locationListener);
    }

    /**
     * 判断传入定位服务是否开启
     *
     * @param locationManager 定位管理器
     */
    @SuppressLint("MissingPermission")
    private void is_open(LocationManager locationManager) {
        try {
            // getProvider checks that a provider exists on the device, not that it is enabled; the
            // constructor has already confirmed that at least one is enabled.
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
                Gps();
            }
            if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
                NetWork();
            }
            // Only when the device has neither provider: show a toast and open the system location
            // settings.
            if (locationManager.getProvider(LocationManager.GPS_PROVIDER) == null
                    && locationManager
                    .getProvider(LocationManager.NETWORK_PROVIDER) == null) {

                Toast.makeText(mContext, "无法定位，请打开定位服务",
                        Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);

            }

        } catch (SecurityException e) {
            // A SecurityException from registering for updates becomes a toast instead of
            // propagating.
            Toast.makeText(mContext, "获取定位失败，请检查您的权限是否开启",
                    Toast.LENGTH_SHORT).show();
        }

    }

    private MyLocationManager() {
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // isProviderEnabled reflects the user's location switches, unlike the getProvider checks
        // in is_open.
        boolean isGpsProvider = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkProvider = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
//GPS和网络定位都未开启时提示
        if (!isGpsProvider && !isNetWorkProvider) {
            tishi();
        } else {
            is_open(
                    locationManager);
        }
    }

    public static MyLocationManager getInstance() {
        // Built on the first call, so this call may show a dialog or start location updates.
        if (instance == null) {
            instance = new MyLocationManager();
        }
        return instance;
    }

    /**
     * 更新定位信息 只保留第一次得到的定位信息
     *
     * @param location 定位信息
     */
    private void updateLocation(Location location) {
        L.log("vvvvvvvvvvvvvvvv");
        // Only the first fix is kept; later fixes from either provider are dropped until
        // destroyLocationManager clears the singleton and a new instance starts with null.
        if (lastLocation == null) {
            lastLocation = location;
        }
    }



    public void destroyLocationManager() {
        if (gpsLocationManager != null) {
            gpsLocationManager.removeUpdates(locationListener);
        }
        if (networkLocationManager != null) {
            networkLocationManager.removeUpdates(locationListener);
        }

        // Clearing instance makes the next getInstance run the constructor again, repeating the
        // provider checks.
        instance = null;
    }

    /**
     * 状态的监听
     */
    public interface GpsStatus {
        void is_open(boolean b);
    }

    public void setGpsStatus(GpsStatus gpsStatus) {
        this.gpsStatus = gpsStatus;
    }


}
