/*
 * Shows an AMap map that follows the device's own location fix and lets the user search for nearby
 * people around the point the map is centred on. initViews sets up the map and registers this
 * activity as the map's location source, so activate creates the location client whose fixes
 * arrive in onLocationChanged. Each fix stores the device coordinates, draws a marker and
 * recentres the camera. onCameraChangeFinish records the camera centre in longitude/latitude, and
 * the location button sends that point to findNearby and opens the user list with both coordinate
 * pairs. On API 23 and above, location restarts only once both location permissions are granted.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.GlobalRoamingBeans;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DimenUtils;
import com.yuyh.library.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own camera listener, location source, location listener and animation
 * callback, so the map and location client drive it through these interface methods.
 */
public class LocationAllActivity extends BaseSwipeBackActivity implements AMap.OnCameraChangeListener, LocationSource, AMapLocationListener,AMap.CancelableCallback {
    private AMap aMap;
    MapView gaodemapView; // 地图View
    private UiSettings uiSetting; // 地图UiSettings
    private Marker marker = null;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LocationAllActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.near_person);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService =PGService.getInstance();
        // gaodemapView is assigned by LocationAllActivity_ViewBinding and must already be set
        // here; the MapView's lifecycle must start with onCreate before getMap is used.
        gaodemapView.onCreate(savedInstanceState);// 此方法必须重写及地图生命周期管理

        // startLocation and the listener call below dereference aMap and uiSetting, so both rely
        // on getMap returning a map here.
        if (aMap == null) {
            aMap = gaodemapView.getMap();
            Log.i("info", "amap==" + aMap);
            if (aMap != null) {
                uiSetting = aMap.getUiSettings();// 实例化UiSettings类对象
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            }
        }
        aMap.setOnCameraChangeListener(this);
        // startLocation attaches this activity as the location source, and getPersimmions may then
        // call setGetLocation again once permissions are confirmed.
        startLocation(); // 开始定位
        getPersimmions();
    }

    /**
     * Rewires the map location layer when no client exists yet, otherwise restarts the client that
     * onCameraChange may have stopped.
     */
    private void setGetLocation() {
        if (locationClient == null) {
            startLocation(); // 开始定位
        } else {
            locationClient.startLocation(); // 开始定位
        }

    }

    //android 6.0以上  动态获取权限
    private static final int SDK_PERMISSION_REQUEST = 127;

    /**
     * Collects the location permissions not yet granted and requests them under code 127. If
     * nothing is missing, or the device is below API 23, it goes straight to setGetLocation.
     */
    @TargetApi(23)
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 定位权限
            addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
            addPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                setGetLocation();
            }
        } else {
            setGetLocation();
        }
    }

    /**
     * Returns true only when the permission is already granted; otherwise it queues the permission
     * whether or not a rationale is due, and no rationale is shown.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                permissionsList.add(permission);
                return false;

            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Case 127 matches SDK_PERMISSION_REQUEST. Instead of reading grantResults, it rechecks both
     * permissions, so only when both are granted (perSize 2) does location start. For example,
     * coarse granted but fine denied gives perSize 1 and shows the toast.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 127: {
                Map<String, Integer> perms = new HashMap<>();
                // Initial Map
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                try {
                    int perSize = 0;
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        perSize++;
                    }
                    if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        perSize++;
                    }
                    if (2 <= perSize) {
                        setGetLocation();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.no_pawr_nouse), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * 在定位点标注一个覆盖物
     * 参数为经度，纬度
     */
    private void initMaker(double longitude, double latitude) {
        // LatLng takes latitude first, while this method's parameters come longitude first.
        LatLng latLng = new LatLng(latitude, longitude);
        // Only one marker is kept, so the previous one is removed before a new one is added.
        if (marker != null) {
            marker.remove();
        }
        marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title("")
                .snippet("DefaultMarker")
                .visible(true));

        // 将覆盖物固定在屏幕上的像素位置
        marker.setPositionByPixels(DimenUtils.getScreenWidth() / 2, ScreenUtil.dp2px(150));
        BitmapDescriptor bitMap = marker.getIcons().get(0);
        marker.setIcon(bitMap);

        // Jumps to the new fix at zoom 15 without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
    }

    /*
     * 开始定位
     */
    private void startLocation() {
        // Setting the source and enabling the location layer makes the map call activate and,
        // later, deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.MAP_TYPE_NORMAL);
        // uiSetting is only set in initViews when getMap returned a map, so this method must run
        // after that.
        uiSetting.setScaleControlsEnabled(true); // 显示比例尺控件
        uiSetting.setMyLocationButtonEnabled(true); // 显示默认的定位按钮
        uiSetting.setZoomControlsEnabled(true); // 显示缩放按钮
    }

    PGService mPgService;
    //附近的人数据
    GlobalRoamingBeans globalRoamingBeans;
    /**
     * Bound by LocationAllActivity_ViewBinding, which also sends its clicks to onClick.
     */
    ImageView location_bt;
    @Override
    public int getContentViewId() {
        return R.layout.activity_location_all;
    }

    /**
     * The search runs only once a camera centre has been recorded. Before the first
     * onCameraChangeFinish both values are still 0.0, so the button shows the failure toast; a
     * centre lying exactly on a 0.0 line is rejected the same way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.location_bt:
                if (0.0 != longitude && 0.0 != latitude) {
                    qqmy();
                } else {
                    showToast(getResources().getString(R.string.get_address_fail));
                }
                break;

        }
    }

    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient locationClient;

    /**
     * Any reported camera movement stops the location client without destroying it, so after the
     * user pans, the device marker stops following new fixes until setGetLocation restarts the
     * client.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        double longitude = cameraPosition.target.longitude;
        double latitude = cameraPosition.target.latitude;
        if (locationClient!=null){
            locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        }
    }

    /**
     * Camera centre from the last onCameraChangeFinish, used as the search point.
     */
    double longitude = 0.00;
    double latitude = 0.00;
    /**
     * Latest successful device fix from onLocationChanged.
     */
    double mylongitude = 0.00;
    double mylatitude = 0.00;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        longitude = cameraPosition.target.longitude;
        latitude = cameraPosition.target.latitude;
    }

    /**
     * Callbacks for the animateCamera call in onLocationChanged; neither outcome needs handling.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * Builds the client only once, in high-accuracy mode, and routes its fixes to
     * onLocationChanged. The map's listener is not kept, because fixes are drawn with this
     * activity's own marker.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Log.i("LocationAllActivity", "activate: ======001=====");
        if (locationClient == null) {
            Log.i("LocationAllActivity", "activate: ======002=====");
            locationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();

            locationClient.setLocationListener(this);

            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            locationClient.setLocationOption(mLocationOption);
            locationClient.startLocation();//启动定位
        }
    }

    /**
     * Nulls the client after destroying it so a later activate builds a fresh one.
     */
    @Override
    public void deactivate() {
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        locationClient = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            locationClient = null;
        }
        // Ends the MapView lifecycle started by onCreate in initViews.
        gaodemapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.i("LocationAllActivity", "activate: ======004=====");
        if (aMapLocation != null) {
            // An error code of 0 means success; other codes are only logged, and the stored
            // coordinates keep their last values.
            if (aMapLocation.getErrorCode() == 0) {
                CameraUpdateFactory.zoomTo(15);
                mylongitude = aMapLocation.getLongitude();
                mylatitude = aMapLocation.getLatitude();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mylatitude, mylongitude), 15),LocationAllActivity.this);
                Log.i("LocationAllActivity", "activate: ======005====mylongitude="+mylongitude+"==mylatitude=="+mylatitude);
                // Arguments follow initMaker's longitude-then-latitude order.
                initMaker(mylongitude, mylatitude);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.i("LocationAllActivity", "定位失败" + aMapLocation.getErrorCode() + aMapLocation.getErrorInfo());
            }
        }
    }
    /*
     *附近的人
     */
    private void qqmy() {
        // Sends the camera centre, not the device fix, as strings built by concatenation, e.g.
        // latitude 30.5 becomes "30.5". Latitude comes before longitude here.
        mPgService.findNearby(ToolsUtils.getMyUserId(), latitude + "", longitude + "", "", "0").subscribe(new AbsAPICallback<GlobalRoamingBeans>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(getResources().getString(R.string.get_data_fail));
            }

            @Override
            public void onNext(GlobalRoamingBeans beans) {
                globalRoamingBeans = beans;
                // Moves the navigation onto the UI thread, whichever thread delivers onNext.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the device fix and the searched point so the list screen has
                        // both.
                        GlobalRoamingUserListActivity.start(LocationAllActivity.this, globalRoamingBeans, mylongitude, mylatitude,longitude,latitude);
                    }
                });

            }
        });
    }
}
