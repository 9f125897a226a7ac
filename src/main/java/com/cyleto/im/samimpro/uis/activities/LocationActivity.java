/*
 * Shows a map centred on the device's location fix, lists points of interest around that fix or
 * around the map centre, lets the user search for places, and returns the chosen place plus a map
 * screenshot to the caller. In init the map is wired, location permissions are requested and the
 * location layer is enabled; the map then calls activate, which starts an AMapLocationClient. The
 * first fix fills the address fields, adds a header row and runs a nearby search. Each finished
 * camera move reverse-geocodes the map centre unless a list pick caused the move. Search mode and
 * map mode are told apart everywhere by whether the edit text is visible, and both modes share
 * latitude, longitude and the two POI lists.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.adapters.NearLocationAdpter;
import com.cyleto.im.samimpro.view.EditTextWithDel;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.DimenUtils;
import com.yuyh.library.utils.DividerItemDecorationUtils;
import com.yuyh.library.utils.ScreenUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;

/**
 * 地图界面
 */
public class LocationActivity extends BaseActivity implements
        NearLocationAdpter.NearListClickListener,
        LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener, AMap.OnMapLoadedListener,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, Animation.AnimationListener,
        AMap.CancelableCallback, TextWatcher {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * location permission answer can be recognised.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.right)
    ImageView right;

    PullToRefreshRecyclerView recyclerview;
    @BindView(R.id.gaodemapView)
    MapView gaodemapView;
    private RelativeLayout locationtitle;
    private RelativeLayout relative;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.edittext)
    EditTextWithDel edittext;
    @BindView(R.id.searchrecyclerview)
    PullToRefreshRecyclerView searchrecyclerview;
    @BindView(R.id.loadbar)
    ProgressBar loadbar;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.loadview)
    RelativeLayout loadview;
    /**
     * Found by the same id as gaodemapView in init; this reference receives the map lifecycle
     * calls and supplies the AMap instance.
     */
    private MapView gaodemap;
    private String floor;
    /**
     * Coordinates of the place sent when the header row is selected. Each successful fix sets
     * them, as do the street-number point of a reverse geocode and a pick from the search list;
     * they are also the centre of the nearby search.
     */
    private double latitude;
    private double longitude;
    private double altitude;
    private String address;
    private String streetNum;
    private String poiName;
    /**
     * City from the latest fix; used as the city limit when the send button starts a search in
     * search mode.
     */
    private String city;
    private String street;
    private String province;
    private String district;
    private String description;
    //位置信息
    private AMapLocationClientOption mLocationOption;
    private MarkerOptions markerOption;
    private TextView tvaddr;
    private PoiSearch poiSearch;
    private PoiSearch poisearch;
    /**
     * Map centre recorded when a camera move finishes; it is the point reverse-geocoded and the
     * centre of the 50 km keyword search bound.
     */
    private LatLonPoint point;
    private PoiSearch.Query query;
    private PoiSearch.Query query1;
    private Button locationBt;
    private PopupWindow mypopupwindow;
    public AMapLocationListener mLocationListener = null;
    /**
     * Page number and page size of the nearby search in doSearchQuery; each load-more on the main
     * list raises the page by one.
     */
    private int currentPage = 0;
    private int currentSize = 10;
    /**
     * Page number and page size of the keyword search in searchPoi, kept apart from the nearby
     * paging. The page is reset to 0 when a new search starts, when search mode is left, or when a
     * page comes back empty.
     */
    private int page = 0;
    private int size = 10;

    private UiSettings uiSetting = null;

    private OnLocationChangedListener mListener;

    /**
     * 地理编码
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Latest reverse-geocoding result; the send path reads it when the header row is selected.
     */
    private RegeocodeAddress regeocodeAddress;

    /**
     * 浮点型坐标
     */
    private double oncamerlatitude;
    private double oncamerlongitude;

    /**
     * Intent extra read in init; when it equals group the result is returned with RESULT_OK,
     * otherwise with code 11.
     */
    private String tag;

    /**
     * Nearby item picked in map mode; the send path uses it whenever the header row is not
     * selected.
     */
    private PoiItem selectPoi;

    private AMapLocationClient locationClient = null;
    private MyLocationStyle myLocationStyle;
    private AMap aMap = null;

    private AMapLocation amaplocatoion = null;

    /**
     * Backing list of the nearby adapter; filled by nearby search pages and replaced by the POIs
     * of each reverse geocode.
     */
    private List<PoiItem> poiItems = new ArrayList<>();


    private ImageView imgselector;
    private NearLocationAdpter adapter;
    /**
     * Counts load-more requests on the nearby list; while it is zero, a result page does not call
     * setLoadMoreComplete.
     */
    private int loadmoreTag = 0;

    private Animation centerMarker = null;
    private boolean istop = false;
    private int firstVisibleItemPosition = -1;
    private Marker marker = null;
    /**
     * Set just before the camera is animated to a chosen place, so onCameraChangeFinish skips
     * reverse geocoding once; that method clears it again.
     */
    private boolean isselectorItem = false;
    private boolean isfirstin = true;

    private NearLocationAdpter searchAdapter = null;
    /**
     * Backing list of the search adapter. Pages are appended while searching, and the list is
     * cleared on a new search, on leaving search mode and on a pick.
     */
    private List<PoiItem> searchPois = new ArrayList<>();

    /**
     * Forwards destruction to the map view so it can release its resources; isfirstin is reset
     * along with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("info", "ondestroy");

        isfirstin = true;

        gaodemap.onDestroy();
    }

    /**
     * Adds a marker at the point and places it by screen pixels at the horizontal centre, 150 dp
     * from the top. It then reapplies the marker's first icon and moves the camera there at zoom
     * 15. The parameters come longitude first, while LatLng takes latitude first.
     */
    private void initMaker(double longitude, double latitude) {
        LatLng position = new LatLng(latitude, longitude);
        marker = aMap.addMarker(new MarkerOptions().position(position)
                .title("")
                .snippet("DefaultMarker")
                .visible(true));

        marker.setPositionByPixels(DimenUtils.getScreenWidth() / 2, ScreenUtil.dp2px(150));

        BitmapDescriptor descriptor = marker.getIcons().get(0);
        marker.setIcon(descriptor);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));

    }

    /**
     * Builds the screen once the layout is bound. The map view's onCreate must run before getMap.
     * After that the order matters: listener setup and location style both call into aMap, and
     * getPersimmions may call startLocation at once, which uses the uiSetting obtained here. The
     * method ends by showing the loading overlay, which stays until a search or reverse geocode
     * answers.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        preTvTitle.setText(getResources().getString(R.string.location));
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.mipmap.plus_search);
        ok.setVisibility(View.VISIBLE);
        ok.setText(getResources().getString(R.string.send));
        ok.setPadding(ScreenUtil.dp2px(5), ScreenUtil.dp2px(5), ScreenUtil.dp2px(5), ScreenUtil.dp2px(5));

        locationtitle = (RelativeLayout) findViewById(R.id.locationtitle);
        relative = (RelativeLayout) findViewById(R.id.relative);

        tag = getIntent().getStringExtra("tag");

        Log.i("info", "tag==" + tag);

        adapter = new NearLocationAdpter(this, poiItems);
        adapter.setItemClickListener(this);
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingMoreEnabled(true);
        // The nearby list only loads more. Each load-more asks for the next page around latitude
        // and longitude and raises loadmoreTag, so the answer will end the load-more state.
        recyclerview.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                currentPage++;
                loadmoreTag++;
                doSearchQuery();
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 当RecyclerView滑动时调用
             * @param recyclerView
             * @param dx
             * @param dy
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (istop) {
                    int position = firstVisibleItemPosition;
                }
            }

            /**
             * 当RecyclerView滚动状态发生变化调用
             * @param recyclerView
             * @param newState
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the index of the first visible row is kept in
                // firstVisibleItemPosition.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //找出第一个可见Item的Position
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerview.getLayoutManager();
                    firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                }
            }
        });

        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));


        recyclerview.addItemDecoration(new DividerItemDecorationUtils(getApplicationContext(), 0, 1, getResources().getColor(R.color.black_divider)));


        gaodemap = (MapView) findViewById(R.id.gaodemapView);

        locationBt = (Button) this.findViewById(R.id.location_bt);

        // The locate button runs startLocation again, which registers this activity as the map's
        // location source once more.
        locationBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocation();
            }
        });

        gaodemap.onCreate(savedInstanceState);// 此方法必须调用
        if (aMap == null) {

            aMap = gaodemap.getMap();

            Log.i("info", "amap==" + aMap);

            if (aMap != null) {

                //UI设置类，用于设置地图上内置的一些控件的显示
                uiSetting = aMap.getUiSettings();
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            }
        }

        initmaplistener();
        getPersimmions();
        setLocationStyle();

        edittext.addTextChangedListener(this);

        initpup();

        setLoading(true);
    }

    /**
     * On API 23 and above, collects whichever of fine and coarse location are not yet granted and
     * requests them together. If both are already granted, or on older versions where permissions
     * are granted at install, location starts at once.
     */
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
            addPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    /**
     * Adds the permission to the list when it is not granted, in both the rationale and the plain
     * branch. It returns true only when the permission is already granted.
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

    /**
     * Checks both location permissions again instead of reading grantResults. i1 and i2 are 1 when
     * granted, so a sum of 2 means both were granted and location starts; a sum of 0 or 1 shows a
     * toast, and the location layer stays off.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // 采集申请的授权结果,deny的权限必须要提示给用户
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // 初始化
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                try {
                    int staticpr = PackageManager.PERMISSION_GRANTED;
                    int i1 = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == staticpr ? 1 : 0;
                    int i2 = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == staticpr ? 1 : 0;
                    if ((i1 + i2) >= 2) {
                        startLocation();
                    } else {
                        Toast.makeText(LocationActivity.this, getResources().getString(R.string.no_pawr_nouse), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sets up the search results list. Load-more fetches the next keyword page while there is text
     * and otherwise just closes the load-more state. Follow-up pages pass an empty city, while the
     * first page from the send button passes the city of the fix.
     */
    private void initpup() {
        searchrecyclerview.setPullRefreshEnabled(false);
        searchrecyclerview.setLoadingMoreEnabled(true);
        searchrecyclerview.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                page++;
                if (!edittext.getText().toString().equals("")) {

                    searchPoi(edittext.getText().toString(), "");

                } else {
                    searchrecyclerview.setLoadMoreComplete();
                }

            }
        });

        searchAdapter = new NearLocationAdpter(LocationActivity.this, searchPois);
        // A pick from the search list leaves search mode, writes the place into the header text,
        // and moves latitude and longitude to it before animating there. The click index is
        // shifted by one for both the highlight and the lookup, so position 0 reads element 1 of
        // searchPois. Setting isselectorItem keeps the resulting camera stop from
        // reverse-geocoding and overwriting the header.
        searchAdapter.setItemClickListener(new NearLocationAdpter.NearListClickListener() {
            @Override
            public void onSelectClick(View view, int positon) {

                Log.i("info", "onSelectClick: -----0002----");


                searchAdapter.setShowPosition(positon + 1);
                poiItems.clear();
                isselectorItem = true;
                PoiItem poiItem = searchPois.get(positon + 1);
                // The item is read before the list is cleared; swapping these two lines would make
                // the lookup fail.
                searchPois.clear();

                edittext.setVisibility(View.GONE);
                preTvTitle.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
                relative.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.VISIBLE);
                searchrecyclerview.setVisibility(View.GONE);
                ok.setText(getResources().getString(R.string.send));

                tvaddr.setText(poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle());

                latitude = poiItem.getLatLonPoint().getLatitude();
                longitude = poiItem.getLatLonPoint().getLongitude();

                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15), LocationActivity.this);
            }
        });
        searchrecyclerview.setAdapter(searchAdapter);
        searchrecyclerview.setLayoutManager(new LinearLayoutManager(LocationActivity.this));
        searchrecyclerview.addItemDecoration(new DividerItemDecorationUtils(getApplicationContext(), 0, 1, getResources().getColor(R.color.black_divider)));

    }


    /**
     * With show true, the loading overlay appears and the nearby list always ends hidden, because
     * the later line hides it after either branch; the search list is shown only when the edit
     * text is not visible. With show false, the overlay hides and the list for the current mode
     * becomes visible: the search list in search mode, the nearby list otherwise.
     */
    private void setLoading(boolean show) {
        if (show) {

            if (edittext.getVisibility() == View.VISIBLE) {

                recyclerview.setVisibility(View.VISIBLE);
                searchrecyclerview.setVisibility(View.GONE);
            } else {
                searchrecyclerview.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
            recyclerview.setVisibility(View.GONE);
            loadview.setVisibility(View.VISIBLE);

        } else {

            if (edittext.getVisibility() == View.VISIBLE) {

                recyclerview.setVisibility(View.GONE);
                searchrecyclerview.setVisibility(View.VISIBLE);
            } else {
                searchrecyclerview.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
            }
            loadview.setVisibility(View.GONE);

        }

    }

    /**
     * 设置图标的样式
     */
    private void setLocationStyle() {
        //初始化定位蓝点样式类
        myLocationStyle = new MyLocationStyle();
        // Replaces the location dot with the gaodemaker drawable and makes the accuracy circle's
        // stroke and fill fully transparent; the later transparent stroke call replaces this one.
        myLocationStyle.strokeColor(R.color.red);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.gaodemaker);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(imageView));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 初始化监听
     */
    private void initmaplistener() {
        // Camera moves report to this activity, and the geocoder's answers also come back here.
        // Both must be set before the first fix, because that fix animates the camera.
        aMap.setOnCameraChangeListener(this);
        geocoderSearch = new GeocodeSearch(LocationActivity.this);
        geocoderSearch.setOnGeocodeSearchListener(this);

    }


    /**
     * 设置一些amap的属性
     */
    private void startLocation() {
        // Registering this activity as location source and enabling the location layer lets the
        // map call activate, which starts the location client. uiSetting is used without a check,
        // so this needs getMap to have returned a map in init.
        aMap.setLocationSource(this);// 设置定位监听

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(1);

        uiSetting.setScaleControlsEnabled(true);
        uiSetting.setMyLocationButtonEnabled(true);
        uiSetting.setZoomControlsEnabled(true);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        gaodemap.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        gaodemap.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This two-argument overload is the one Android calls for activities declared with a
     * persistable mode; the map state is saved into outState there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        gaodemap.onSaveInstanceState(outState);
    }

    /**
     * Handles the three title-bar controls; what each does depends on whether search mode is on,
     * meaning the edit text is visible.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                Log.i("info", "点击了发送");

                // In map mode, send captures the map. In search mode it starts a fresh keyword
                // search from page 0, limited to the city of the fix, and does nothing when the
                // text is empty.
                if (edittext.getVisibility() == View.GONE) {
                    cutmapscreen();
                } else {
                    if (!edittext.getText().toString().equals("")) {
                        searchPois.clear();
                        page = 0;
                        searchPoi(edittext.getText().toString(), city);
                    }
                }


                break;

            case R.id.pre_v_back:
                // Back leaves search mode, restoring the map-mode views and dropping the search
                // results, or closes the screen when already in map mode.
                if (edittext.getVisibility() == View.VISIBLE) {
                    edittext.setVisibility(View.GONE);
                    preTvTitle.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                    relative.setVisibility(View.VISIBLE);
                    searchrecyclerview.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    ok.setText(getResources().getString(R.string.send));
                    searchPois.clear();
                    page = 0;
                } else {
                    finish();
                }
                break;
            case R.id.right:
                // The right icon switches to search mode: the map area and nearby list are hidden
                // and the send button becomes a search button.
                if (edittext.getVisibility() == View.GONE) {
                    edittext.setVisibility(View.VISIBLE);
                    preTvTitle.setVisibility(View.GONE);
                    right.setVisibility(View.GONE);
                    relative.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.GONE);
                    searchrecyclerview.setVisibility(View.VISIBLE);
                    ok.setText(getResources().getString(R.string.search));

                }
                break;


        }


    }

    /**
     * 地图截屏方法
     */
    private void cutmapscreen() {
        // Asks the map for a screenshot; the two-argument callback does the work of saving the
        // image and returning the result.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            /**
             * 单获截屏回调接口，通过这个方法获得截的屏图bitmap对象。
             * @param bitmap
             */
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                Log.i("info", "地图截屏1");

            }

            /**
             * 单获截屏回调接口及地图绘制完成截屏时通过这个方法获得截的屏图bitmap对象。
             * 地图绘制完成截屏的回调接口，某些机型可能获取不到此bitmap(为null)
             * @param bitmap
             * @param i
             */
            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
                // Saves the bitmap as a full-quality PNG under the external storage root, named
                // with a seconds-resolution timestamp, then fills the result intent. If the header
                // row is selected, the fields come from the last fix plus latitude and longitude;
                // otherwise they come from selectPoi. The description, district, street and
                // street-number extras are always empty strings. A null bitmap only shows a toast
                // and keeps the screen open, as does a failed compress.
                Log.i("info", "地图截屏2");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                if (null == bitmap) {
                    showToast("定位失败！");
                    return;
                }
                String path = Environment.getExternalStorageDirectory()
                        + "/test_" + simpleDateFormat.format(new Date())
                        + ".png";
                try {
                    FileOutputStream fos = new FileOutputStream(path);
                    boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    StringBuffer buffer = new StringBuffer();
                    if (result) {
                        buffer.append("截屏成功 ");
                        Intent result1 = new Intent();

                        // regeocodeAddress and its street number are dereferenced here, so a
                        // reverse-geocode result must exist before send is pressed with the header
                        // selected.
                        if (imgselector.isSelected()) {

                            String district = regeocodeAddress.getDistrict();
                            StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
                            LatLonPoint latLonPoint = streetNumber.getLatLonPoint();
                            String formatAddress = regeocodeAddress.getFormatAddress();
                            String substring = formatAddress.substring(formatAddress.indexOf("市") + 1);

                            result1.putExtra("city", city);
                            result1.putExtra("pro", province);
                            result1.putExtra("des", "");
                            result1.putExtra("poi", tvaddr.getText().toString());
                            result1.putExtra("dis", "");
                            result1.putExtra("ste", "");
                            result1.putExtra("stenum", "");

                            result1.putExtra("lat", latitude);
                            result1.putExtra("lut", longitude);
                            result1.putExtra("pic", path);


                        } else {

                            // The header is deselected only by a map-mode pick, which also sets
                            // selectPoi, so this branch reads the picked item.
                            result1.putExtra("city", "" + selectPoi.getCityName());
                            result1.putExtra("pro", "" + selectPoi.getProvinceName());
                            result1.putExtra("des", "");
                            result1.putExtra("poi", selectPoi.getAdName() + selectPoi.getSnippet() + selectPoi.getTitle());
                            result1.putExtra("dis", "");
                            result1.putExtra("ste", "");
                            result1.putExtra("stenum", "");


                            result1.putExtra("lut", selectPoi.getLatLonPoint().getLongitude());
                            result1.putExtra("lat", selectPoi.getLatLonPoint().getLatitude());
                            result1.putExtra("pic", path);


                        }

                        // The result code depends on the tag extra: RESULT_OK for group, and 11
                        // for anything else, including a missing tag.
                        if (tag != null && tag.equals("group")) {
                            setResult(RESULT_OK, result1);
                        } else {

                            setResult(11, result1);
                        }
                        finish();
                    } else {
                        buffer.append("截屏失败 ");
                    }
                    if (i != 0) {
                        buffer.append("地图渲染完成，截屏无网格");

                    } else {

                        buffer.append("地图未渲染完成，截屏有网格");

                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Handles row clicks from the nearby list. When the edit text is visible, the click is handled
     * like a search pick. In map mode the row is highlighted and the header deselected, so the
     * send path uses selectPoi. The camera then animates to the POI with isselectorItem set, so no
     * reverse geocode replaces the list.
     */
    @Override
    public void onSelectClick(View view, final int positon) {
        Log.i("info", "positon==" + positon);

        if (edittext.getVisibility() == View.GONE) {
            adapter.setShowPosition(positon);
            imgselector.setSelected(false);
            selectPoi = poiItems.get(positon);
            double longitude1 = selectPoi.getLatLonPoint().getLongitude();
            double latitude1 = selectPoi.getLatLonPoint().getLatitude();

            LatLng latLng = new LatLng(latitude1, longitude1);

            //地图移动
            isselectorItem = true;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), this);
        } else {

            // This search-mode branch mirrors the search adapter's own listener, including the
            // shift by one in the index.
            searchAdapter.setShowPosition(positon + 1);
            poiItems.clear();
            isselectorItem = true;
            PoiItem poiItem = searchPois.get(positon + 1);
            searchPois.clear();

            edittext.setVisibility(View.GONE);
            preTvTitle.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            relative.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.VISIBLE);
            searchrecyclerview.setVisibility(View.GONE);
            ok.setText(getResources().getString(R.string.send));

            tvaddr.setText(poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle());


            latitude = poiItem.getLatLonPoint().getLatitude();
            longitude = poiItem.getLatLonPoint().getLongitude();

            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15), this);

        }
    }


    /**
     * 定位方法
     *
     * @param onLocationChangedListener
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

        // Called by the map once the location layer is on. It keeps the map's listener for
        // forwarding fixes. It creates, configures and starts a high-accuracy client only when
        // none exists, so repeated calls do not create a second client.
        mListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            locationClient.setLocationOption(mLocationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and clears the field, so the next activate builds a new
        // one.
        mListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 定位成功后回调函数
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Only a fix with error code 0 is used. It is forwarded to the map to draw the dot, copied
        // into the address fields, and the camera animates to it. A new header row with the
        // address and a selected check image is added to the nearby list. The list is cleared, a
        // nearby search for currentPage runs, and the centre marker is added. tvaddr and
        // imgselector are first assigned here, so code that reads them needs a fix first.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                CameraUpdateFactory.zoomTo(15);

                amaplocatoion = aMapLocation;

                address = aMapLocation.getAddress();
                city = aMapLocation.getCity();
                province = aMapLocation.getProvince();
                street = aMapLocation.getStreet();
                district = aMapLocation.getDistrict();
                description = aMapLocation.getDescription();
                altitude = aMapLocation.getAltitude();
                streetNum = aMapLocation.getStreetNum();
                floor = aMapLocation.getFloor();
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                poiName = aMapLocation.getPoiName();

                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15), this);


                View view = LayoutInflater.from(this).inflate(R.layout.location_layout_head, null);
                tvaddr = (TextView) view.findViewById(R.id.tv_myaddr);
                imgselector = (ImageView) view.findViewById(R.id.select_address);

                imgselector.setSelected(true);

                // Tapping the header selects the current place again: the list highlight is
                // cleared, the check is shown and the camera returns to latitude and longitude.
                // isselectorItem is not set, so that camera stop reverse-geocodes the point again.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        adapter.setShowPosition(-1);
                        imgselector.setSelected(true);

                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15), LocationActivity.this);

                    }
                });


                poiItems.clear();
                // The header text joins district, street, number and POI name; a null part appears
                // as the text null through string concatenation.
                tvaddr.setText(district + street + streetNum + poiName);


                recyclerview.addHeaderView(view);
                doSearchQuery();
                initMaker(longitude, latitude);

                isfirstin = false;

                Log.i("info", "定位成功\n" + "adr==" + address + "\n经度=" +
                        longitude + " 纬度=" + latitude + "\n" + "poiname==" + poiName +
                        "\ncity=" + city + "\n省份=" + province + "\n区=" + district + "\n街道=" + street +
                        "\n街道号=" + streetNum + "\n楼层=" + floor + "\n位置语描述=" + description);

            } else {
                Log.i("info", "定位失败" + aMapLocation.getErrorCode() + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Keyword search for page page, with size results per page, limited to four category groups
     * and the given city. It covers a 50 km circle around point, the last camera centre. Results
     * arrive in onPoiSearched, which picks the list by the current mode.
     */
    public void searchPoi(String s, String cityName) {

        //第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        //第三个参数表示poi搜索区域（空字符串代表全国）
        query1 = new PoiSearch.Query(s, "地名地址信息|公司企业|公共设施|道路附属设施", cityName);
        // 设置查询页码
        query1.setPageNum(page);
        // 设置每页最多返回多少条poiitem
        query1.setPageSize(size);

        PoiSearch poiSearch = new PoiSearch(this, query1);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(point, 50000, true));
        // 设置搜索区域为以point点为圆心，其周围50000米范围
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Nearby search with empty keyword, type and city, for page currentPage of currentSize items,
     * within 3000 m of latitude and longitude; it clears any map click listener first. Results
     * also arrive in onPoiSearched.
     */
    protected void doSearchQuery() {

        aMap.setOnMapClickListener(null);

        query = new PoiSearch.Query("", "", "");
        query.setPageSize(currentSize);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查询页码

        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));
        poiSearch.searchPOIAsyn();// 异步搜索
    }


    /**
     * Only result code 1000 with a non-empty page adds data: in search mode the page is appended
     * to searchPois and the search list is shown; otherwise it is appended to poiItems. An empty
     * page shows an all-loaded toast when the relevant list already has rows and a no-result toast
     * when it is empty. It also ends load-more and resets page to 0. The loading overlay is hidden
     * in every case, including other result codes.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        Log.i("info", "i==" + i);

        Log.i("info", "======" + new Gson().toJson(poiResult));
        if (i == 1000) {
            if (poiResult != null) {
                List<PoiItem> pois = poiResult.getPois();
                if (pois != null && pois.size() > 0) {
                    Log.i("info", "poisize==" + pois.size());


                    if (edittext.getVisibility() == View.VISIBLE) {
                        Log.i("info", "==001==");

                        searchPois.addAll(pois);
                        searchAdapter.refresh(searchPois);

                        for (int j = 0; j < searchPois.size(); j++) {

                            Log.i("", "onPoiSearched: -------------" + searchPois.get(j).getTitle());

                        }

                        recyclerview.setVisibility(View.GONE);
                        searchrecyclerview.setVisibility(View.VISIBLE);

                    } else {

                        Log.i("info", "==002==");
                        poiItems.addAll(pois);
                        adapter.notifyDataSetChanged();

                        // setLoadMoreComplete runs only after the first load-more, because the
                        // initial page arrives with loadmoreTag still 0.
                        if (loadmoreTag != 0) {
                            recyclerview.setLoadMoreComplete();

                        }

                    }


                    // Reads the details of each POI on the page for the log only; no state changes
                    // here.
                    for (int j = 0; j < pois.size(); j++) {
                        PoiItem poiItem = pois.get(j);

                        String direction = poiItem.getDirection();
                        String adName = poiItem.getAdName();
                        String adCode = poiItem.getAdCode();
                        String businessArea = poiItem.getBusinessArea();
                        poiItem.getDistance();
                        String provinceName = poiItem.getProvinceName();
                        String cityName = poiItem.getCityName();
                        String snippet = poiItem.getSnippet();
                        String tel = poiItem.getTel();
                        String title = poiItem.getTitle();
                        String s = poiItem.toString();

                        Log.i("info", "周边POI==" + adName + "\nadCode=" + adCode + "\ntitle=" + title + "\ns==" + s +
                                "\nprovice==" + provinceName + "\ncity==" + cityName + "\nsnippet==" + snippet + "\n\ntel==" + tel +
                                "\nbusinessArea=" + businessArea + "direction" + direction);
                    }


                } else {
                    String status = getResources().getString(R.string.get_data_all);
                    if (edittext.getVisibility() == View.VISIBLE) {

                        if (searchAdapter.getItemCount() > 0) {
                            status = getResources().getString(R.string.get_data_all);

                        } else {

                            status = getResources().getString(R.string.not_have_result);

                        }
                        showToast(status);

                        searchrecyclerview.setLoadMoreComplete();
                        searchAdapter.notifyDataSetChanged();

                    } else {

                        if (adapter.getItemCount() > 0) {
                            status = getResources().getString(R.string.get_data_all);

                        } else {

                            status = getResources().getString(R.string.not_have_result);

                        }
                        showToast(status);

                        recyclerview.setLoadMoreComplete();
                        adapter.notifyDataSetChanged();
                        // An empty nearby page in map mode also clears the stored search results.
                        searchPois.clear();

                    }
                    page = 0;
                }
            }
        }

        setLoading(false);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {


    }

    /**
     * Shows and enables the locate button once the map has loaded.
     */
    @Override
    public void onMapLoaded() {

        CameraUpdateFactory.zoomTo(15);

        locationBt.setVisibility(View.VISIBLE);
        locationBt.setEnabled(true);
    }

    /**
     * 地图状态改变中
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera movement, including the animation after a fix, stops location updates. The
        // client is stopped but not cleared, so a later activate call skips its creation block and
        // does not start it again.
        double cameralongitude = cameraPosition.target.longitude;
        double cameralatitude = cameraPosition.target.latitude;

        // 定位客户端在定位开启前或停止后为空
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 地图状态改变完毕
     *
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // Records the new centre as point. A move the user made reverse-geocodes that point, while
        // a move animated after a list pick is skipped once. Example: a pick sets the flag, the
        // animation ends here, getAddress is skipped and the flag returns to false, so the next
        // drag geocodes again.
        oncamerlongitude = cameraPosition.target.longitude;
        oncamerlatitude = cameraPosition.target.latitude;

        point = new LatLonPoint(oncamerlatitude, oncamerlongitude);
        if (!isselectorItem) {

            //滑动地图时查询中心点的地址及周边poi
            getAddress(point);
        }

        isfirstin = false;
        isselectorItem = false;

    }

    /**
     * Shows the loading overlay and requests a reverse geocode within 500 m of the point in AMap
     * coordinates; the answer goes to onRegeocodeSearched, which hides the overlay.
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        setLoading(true);

        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }


    /**
     * Stores the result for the send path and sets the header text to the formatted address after
     * the first occurrence of the character searched by indexOf. It then selects the header,
     * clears the list highlight and replaces poiItems with the result's POIs. If the character is
     * missing, indexOf gives -1 and substring(0) keeps the whole address; if it is at index 5, the
     * text starts at index 6. latitude and longitude move to the street-number point when there is
     * one, so the sent coordinates can differ from the map centre.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        if (result != null) {
            Log.i("info", "地理编码查询有结果");
            regeocodeAddress = result.getRegeocodeAddress();
            StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
            String formatAddress = regeocodeAddress.getFormatAddress();

            Log.i("info", "street==" + streetNumber + "addr==" + formatAddress);
            List<PoiItem> pois = regeocodeAddress.getPois();

            int i1 = formatAddress.indexOf("市");

            LatLonPoint latLonPoint1 = regeocodeAddress.getStreetNumber().getLatLonPoint();


            tvaddr.setText(formatAddress.substring(i1 + 1));

            imgselector.setSelected(true);
            adapter.setShowPosition(-1);
            poiItems.clear();
            poiItems.addAll(pois);
            adapter.notifyDataSetChanged();
            if (latLonPoint1 != null) {
                latitude = latLonPoint1.getLatitude();
                longitude = latLonPoint1.getLongitude();

            }
        } else {
            Log.i("info", "地理编码没有结果");

        }

        setLoading(false);

    }

    /**
     * 地理编码回调
     *
     * @param result
     * @param i
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {
        // Answer to a forward geocode; it only logs each formatted address.
        Log.i("info", "逆地理编码回调 i==" + i);
        List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();

        for (int j = 0; j < geocodeAddressList.size(); j++) {
            GeocodeAddress geocodeAddress = geocodeAddressList.get(j);

            Log.i("info", "addr==" + geocodeAddress.getFormatAddress());

        }


    }

    /**
     * 将地图视野移到两个位置之间的范围并开始平滑移动标记
     */
    private void smoothtoLocation(LatLng latLng, LatLng latLng2) {
        // Animates the camera to fit both points with 50 px padding, then creates a smooth-move
        // marker with the gaodemapmark icon and a total duration of 200, and starts it.
        LatLngBounds bounds = new LatLngBounds(latLng, latLng2);
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

        SmoothMoveMarker smoothMoveMarker = new SmoothMoveMarker(aMap);
        // 设置滑动的图标
        smoothMoveMarker.setDescriptor(BitmapDescriptorFactory
                .fromResource(R.drawable.gaodemapmark));

        // 设置滑动的总时间
        smoothMoveMarker.setTotalDuration(200);
        // 开始滑动
        smoothMoveMarker.startSmoothMove();
    }


    /**
     * Supplies the layout resource id for this screen to the base activity.
     */
    @Override
    public int getContentViewId() {
        return R.layout.activity_location;
    }

    /**
     * The text watcher registered in init does nothing, so typing alone never searches; searches
     * start only from the send button or from load-more.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Marker animation hooks are empty.
     */
    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationEnd() {

    }

    /**
     * Camera animation callbacks are empty; animateCamera calls pass this activity only as a
     * callback target, so nothing runs when an animation ends or is cancelled.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
