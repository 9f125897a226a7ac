/*
 * Finds the user's position with the AMap location client, saves it, then loads and lists nearby
 * people from the server. initViews builds the list and popup menu and calls getPersimmions. On
 * API 23 and up that method requests the location permissions; otherwise it goes straight to
 * startLocation, and the permission reply also leads there once both permissions are granted. The
 * first successful fix in onLocationChanged stops the client, stores lat and lnt in preferences,
 * calls getnearby and uploads the position. getnearby appends the sorted page to nearbyAlls, the
 * full copy, and to nearbys, the list the adapter shows; the popup menu refills nearbys from
 * nearbyAlls by sex.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.NearbyEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.NearbyAdapter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearbyActivity extends BaseSwipeBackActivity implements AMapLocationListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code goes to the default branch there.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Stays null until startLocation runs, which is why onDestroy checks it before stopping.
     */
    private AMapLocationClient locationClient = null;  //定位发起端
    private AMapLocationClientOption mLocationOption = null; //定位参数
    RecyclerView recyclerview;
    TextView tvnonearby;
    ImageView preVBack;
    ImageView right;
    /**
     * Given to the NearbyAdapter in initViews and only ever changed in place with clear and
     * addAll, never reassigned, so the list the adapter was given is always the one being filled.
     */
    private List<NearbyEntivity.ListBean> nearbys = new ArrayList<>();
    /**
     * Everything loaded so far, kept apart from nearbys so a sex filter can be undone by the
     * look-all item without another request.
     */
    private List<NearbyEntivity.ListBean> nearbyAlls = new ArrayList<>();

    private NearbyAdapter adapter;
    /**
     * Sent as the page number by getnearby; nothing in this class changes it, so each request asks
     * for page 1.
     */
    private int pageNo = 1;
    private PopupMenu popupMenu;
    private Menu menu;

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.near_person);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The adapter must exist before getPersimmions starts location, because the location
        // callback leads to getnearby, which notifies it.
        adapter = new NearbyAdapter(this, nearbys);
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        String lat = ToolsUtils.getSf(this, "lat");
        String lnt = ToolsUtils.getSf(this, "lnt");
        // This progress stays up until onLocationChanged swaps it for the loading text, or until
        // the permission reply hides it when a permission is missing.
        showProgress(getResources().getString(R.string.now_get_location));
        right.setBackground(getResources().getDrawable(R.mipmap.more_max));
        right.setVisibility(View.VISIBLE);
        // initMenu anchors the popup to right, so it runs after right is set up; the popup built
        // here is shown from onClick.
        initMenu();
        getPersimmions();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.right:
                popupMenu.show();
                break;
        }
    }


    //接单高德地图回去定位的数据,然后获取数据
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored and leaves the progress display as it was.
        if (null != aMapLocation) {
            //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功之后提交位置数据到服务器

                //可在其中解析amapLocation获取相应内容。
                int locationType = aMapLocation.getLocationType();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                float accuracy = aMapLocation.getAccuracy();

                Date date = new Date(aMapLocation.getTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormat.format(date);
                Log.i("info", "定位成功==" + aMapLocation.getLatitude() + "  " + aMapLocation.getLongitude());
                //取消定位监听
                locationClient.stopLocation();
                //保存起来
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // The position is saved before getnearby runs because its sort comparator reads
                // lat and lnt back from preferences rather than from this fix.
                hashMap.put("lat", aMapLocation.getLatitude() + "");
                hashMap.put("lnt", aMapLocation.getLongitude() + "");
                ToolsUtils.saveSf(this, hashMap);
                hideProgress();
                // The progress text changes from locating to loading; getnearby hides it when its
                // reply or error arrives.
                showProgress(getResources().getString(R.string.now_down));
                //获取附件人
                getnearby(aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "");
                //提交位置
                PGService.getInstance().uplocation(aMapLocation.getLatitude() + "", aMapLocation.getLongitude() + "", ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(ValidateEntivity entivity) {
                        if (entivity != null) {
                            Log.i("info", "位置提交成功==" + entivity.getInfo());
                        }
                    }

                    @Override
                    protected void onResultError(ApiException ex) {

                    }
                });
            } else {
                // For a non-zero error code the failure text goes through showProgress and nothing
                // is loaded; stopLocation is only called on the success path, so this path leaves
                // the client started.
                showProgress("位置信息获取失败");
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The client is null when location never started, for example when a permission was
        // refused, so it is only stopped and destroyed if it exists.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        hideProgress();
        nearbys.clear();
        super.onDestroy();
    }

    //开始定位
    private void startLocation() {
        // A client is created only when none exists, so a further call does not set up a second
        // client or listener.
        if (locationClient == null) {
            //初始化client
            locationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(mLocationOption);
            // 启动定位
            locationClient.startLocation();
        }

    }

    /**
     * 高德地图动态获取权限
     */
    protected void getPersimmions() {
        // Below API 23 permissions are granted at install time, so location starts at once.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 定位权限
            addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
            addPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION);
            // An empty list means both permissions are already held; otherwise the answer arrives
            // later in onRequestPermissionsResult.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]),
                        SDK_PERMISSION_REQUEST);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    /**
     * Appends permission to permissionsList whenever it isn't granted, whether or not a rationale
     * should be shown, and returns true only when it is already granted.
     */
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

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // 初始化
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                try{
                    // Re-checks both permissions with checkSelfPermission rather than reading
                    // grantResults, and counts the granted ones; location starts only when the
                    // count reaches 2. Example: fine granted and coarse refused gives j = 1, so
                    // the progress is hidden and the no-permission toast is shown.
                    int j = 0;
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        j++;
                    }
                    if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        j++;
                    }
                    if (2 <= j) {
                        startLocation();
                    } else {
                        hideProgress();
                        Toast.makeText(this, getResources().getString(R.string.no_pawr_nouse), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    private void getnearby(String latitude, String longitude) {
        // Loads one page of people near the given coordinates, passed as strings. The reply
        // handler sorts the page, appends it to both lists, then updates visibility and hides
        // progress.
        PGService.getInstance().getnearby(latitude, longitude, pageNo + "", ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<NearbyEntivity>() {
            @Override
            public void onNext(NearbyEntivity entivity) {
                // A null reply adds nothing, but the list or empty text is still refreshed and the
                // progress hidden.
                if (entivity != null) {
                    //排序
                    Collections.sort(entivity.getList(),new Comparator<NearbyEntivity.ListBean>() {
                        public int compare(NearbyEntivity.ListBean o1, NearbyEntivity.ListBean o2) {
                            String lng1 = o1.getLongitude();
                            String lat1 = o1.getLatitude();
                            String lng2 = o2.getLatitude();
                            String lat2 = o2.getLongitude();
                            //{"latitude":"23.2222","longitude":"34.922"}
                            String Mylat = ToolsUtils.getSf(NearbyActivity.this, "lat");
                            String Mylon=  ToolsUtils.getSf(NearbyActivity.this, "lnt");
                            Double Mylon1 = Double.valueOf(Mylon);
                            Double Mylat1= Double.valueOf(Mylat);
                            Double lon = Double.valueOf(lat1);
                            Double lat = Double.valueOf(lng1);
                            double distance = ToolsUtils.getDistance(Mylon1, Mylat1, lat, lon);
                            Double blon = Double.valueOf(lng2);
                            Double blat = Double.valueOf(lat2);
                            double bdistance = ToolsUtils.getDistance(Mylon1, Mylat1, blat, blon);
                            // Double.compare puts the smaller value first, so entries end up in
                            // ascending order of the values getDistance returns.
                            return Double.compare(distance, bdistance);
                        }

                    });
                    // The page is appended to both lists: nearbyAlls keeps every entry for the
                    // menu filters, while nearbys is what the adapter shows.
                    nearbyAlls.addAll(entivity.getList());
                    nearbys.addAll(entivity.getList());
                    adapter.notifyDataSetChanged();
                }
                showListOrEmptyText();
                hideProgress();
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_nearby;
    }

    public void initMenu() {
        // Anchored to the right icon, so this must run after that view is bound.
        popupMenu = new PopupMenu(this, right);
        menu = popupMenu.getMenu();
        getMenuInflater().inflate(R.menu.popup_menu_nearby, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // Each choice rebuilds nearbys from the full nearbyAlls, so filters never
                    // stack: choosing man after woman starts again from everyone.
                    case R.id.look_all:
                        nearbys.clear();
                        if (nearbyAlls != null && nearbyAlls.size() > 0) {
                            nearbys.addAll(nearbyAlls);
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case R.id.look_man:
                        nearbys.clear();
                        if (nearbyAlls != null && nearbyAlls.size() > 0) {
                            for (int i = 0; i < nearbyAlls.size(); i++) {
                                NearbyEntivity.ListBean listBean = nearbyAlls.get(i);
                                // The literal's equals is called on the sex value, so a null sex
                                // never matches and such an entry is left out here.
                                if (listBean != null && "男".equals(listBean.getSex())) {
                                    nearbys.add(listBean);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case R.id.look_woman:
                        nearbys.clear();
                        if (nearbyAlls != null && nearbyAlls.size() > 0) {
                            for (int i = 0; i < nearbyAlls.size(); i++) {
                                NearbyEntivity.ListBean listBean = nearbyAlls.get(i);
                                // The negated test keeps every non-null entry whose sex is not
                                // "男", including a null or any other value. Example: sexes "男",
                                // "女" and null give one entry for look_man and two for look_woman.
                                if (listBean != null && !"男".equals(listBean.getSex())) {
                                    nearbys.add(listBean);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every item, unknown ids included, so the empty text always follows the
                // current contents of nearbys.
                showListOrEmptyText();
                return false;
            }
        });
    }

    /** Shows the list when nearbys holds anyone, else the empty text. */
    private void showListOrEmptyText() {
        if (nearbys.size() == 0) {
            recyclerview.setVisibility(View.GONE);
            tvnonearby.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            tvnonearby.setVisibility(View.GONE);
        }
    }
}
