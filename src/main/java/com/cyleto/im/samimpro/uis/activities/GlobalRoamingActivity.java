/*
 * Drives a random-city screen that ends by showing nearby users. On resume a plane image flies in.
 * Tapping go spins the globe, bobs the plane and shows random cities read from a bundled JSON
 * resource, about 600 ms apart. The last city's coordinates go to a nearby-users request, and a
 * successful answer flies the plane out and, 700 ms later, opens the user list with that answer,
 * the device position and the city position. Delayed steps run through a Handler whose message
 * codes chain the rolls and the hand-off. Location permissions are checked at start, and sounds
 * play from a SoundPool that the header icon can mute.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.beans.GlobalRoamingBeans;
import com.cyleto.im.samimpro.uis.beans.QQCityModel;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;

public class GlobalRoamingActivity extends BaseSwipeBackActivity {

    private static final String TAG = "QuanQiuManYouActivity";


    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.near_person);
    }

    @BindView(R.id.img_diqiu)
    ImageView img_diqiu;

    @BindView(R.id.img_go)
    ImageView img_go;

    @BindView(R.id.img_fly)
    ImageView img_fly;

    @BindView(R.id.txt_city)
    TextView txt_city;


    @BindView(R.id.right)
    ImageView right;


    @BindView(R.id.right2)
    ImageView right2;

    /**
     * Request code that onRequestPermissionsResult matches to handle the answer to the location
     * permission request.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;


    private boolean isQQMYing = false;

    private SoundPool soundPool;
    /**
     * When false, no sound is started; getRandomCity and the music message check it before each
     * play.
     */
    public boolean haveSound = true;
    /**
     * Stream IDs returned by SoundPool.play, kept so the mute toggle and cleanAnim can stop sounds
     * that are still playing.
     */
    private int changeStreamId;
    private int musicStreamId;
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient locationClient;

    /**
     * qqmy() sends these fields, and the user list receives them. Each roll of getRandomCity sets
     * them to the coordinates of the city it shows.
     */
    private double latStr = 35.057506;// 纬度
    private double lngStr = 118.330398;// 经度
    /**
     * Device position written by the location listener; it stays 0 until the first fix arrives,
     * and that 0 is what the user list receives if none has.
     */
    private double mylongitude = 0;// 经度
    private double mylatitude = 0;// 纬度
    /**
     * Parsed city table from initCityData; null when the resource failed to parse, which makes
     * every roll report failure.
     */
    private QQCityModel cityData;
    /**
     * Result of the last nearby-users request, held here between qqmy's answer and the delayed
     * message that opens the list.
     */
    GlobalRoamingBeans globalRoamingBeans;

    PGService mPgService;

    @Override
    public int getContentViewId() {
        return R.layout.activity_quan_qiu_man_you;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        // The city table is parsed before any roll can run, since getRandomCity reads cityData.
        initCityData();

        // The sound IDs 1 and 2 used in play calls are taken to match these two loads in
        // this order: roam_change, then qqmy_music.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundPool.load(this, R.raw.roam_change, 1);
        soundPool.load(this, R.raw.qqmy_music, 2);



        // Location starts here only when the permissions are already held; otherwise
        // onRequestPermissionsResult starts it after the user answers.
        getPersimmions();


        right.setBackgroundResource(R.mipmap.img_fly);
        right.setVisibility(View.VISIBLE);
        right2.setBackgroundResource(R.mipmap.img_sound_yes);
        right2.setVisibility(View.VISIBLE);

    }

    /**
     * Launches this screen from another activity with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GlobalRoamingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 拉出来
     */
    int transferX;

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume flies the plane in from its laid-out position, so returning from the user
        // list brings it back after transOut sent it off screen.
        startComeIn();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages first keeps a delayed roll or list launch from running after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        // The client exists only once startLocation has run, which needs the permissions.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_go:
                doGO();
                break;
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.right2:
                // Muting stops both streams at once; unmuting affects only later plays and
                // restarts nothing.
                if (haveSound) {
                    right2.setBackgroundResource(R.mipmap.img_sound_no);
                    haveSound = false;
                    soundPool.stop(changeStreamId);
                    soundPool.stop(musicStreamId);
                } else {
                    haveSound = true;
                    right2.setBackgroundResource(R.mipmap.img_sound_yes);
                }
                break;
            case R.id.right:
                LocationAllActivity.start(this);
                break;
            default:
                break;
        }
    }

    private void doGO() {
        isQQMYing = true;

        // Disabling go keeps a second tap from starting another roll chain while one is running;
        // cleanAnim enables it again.
        img_go.setEnabled(false);
        // 转动动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation_slow);
        img_diqiu.startAnimation(operatingAnim);
        flyFly();
        getRandomCity();
    }

    /**
     * Slides img_fly left by half the screen width plus 50 dp over 700 ms and keeps that distance
     * in transferX for transOut. Example: a 1080 px wide screen at density 3 gives 540 + 150 = 690
     * px.
     */
    private void startComeIn() {

        int jiangeDp = 50;
        int jiange = dp2px(jiangeDp);

        int screenW = this.getWindowManager().getDefaultDisplay().getWidth();
        int weizhi = screenW / 2;

        transferX = weizhi + jiange;

        ObjectAnimator translationX = ObjectAnimator.ofFloat(img_fly, "translationX", 0, -transferX);
        translationX.setDuration(700);
        translationX.start();
    }

    /**
     * Same slide as startComeIn but over 10 ms, so the plane reaches -transferX almost at once.
     */
    private void comeInFast() {
        int jiangeDp = 50;
        int jiange = dp2px(jiangeDp);

        int screenW = this.getWindowManager().getDefaultDisplay().getWidth();
        int weizhi = screenW / 2;

        transferX = weizhi + jiange;

        ObjectAnimator translationX = ObjectAnimator.ofFloat(img_fly, "translationX", 0, -transferX);
        translationX.setDuration(10);
        translationX.start();
    }

    /**
     * 移出去
     */

    private void transOut() {

        // Stops the roll animations first, then flies img_fly from where startComeIn left it
        // another 1000 px to the left over 700 ms.
        cleanAnim();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(img_fly, "translationX", -transferX, -(transferX + 1000));
        translationX.setDuration(700);
        translationX.start();

        // The 700 ms delay matches the fly-out, so the user list opens only after the plane has
        // left the screen.
        handler.sendEmptyMessageDelayed(HANDLER_CLEARN_ANIM, 700);
    }


    /**
     * Converts dp to px with the display density and truncates the result; at density 2.75, 50 dp
     * is 137.5 px and becomes 137.
     */
    public int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                getResources().getDisplayMetrics());
    }

    /**
     * Held in a field so cleanAnim can cancel the endless bob.
     */
    private ObjectAnimator translationY;

    private void flyFly() {
        // Bobs the plane 25 px down and back every 800 ms, repeating until cancelled.
        translationY = ObjectAnimator.ofFloat(img_fly, "translationY", 0, 25, 0);
        translationY.setDuration(800);
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        translationY.start();
    }

    //清除所有动画
    private void cleanAnim() {
        // Undoes doGO: re-enables go, stops the globe spin and the city-change sound, and cancels
        // the bob.
        img_go.setEnabled(true);
        img_diqiu.clearAnimation();
        soundPool.stop(changeStreamId);
        if (translationY != null) {
            translationY.cancel();
        }
        isQQMYing = false;
    }

    /**
     * Reads the city table from a JSON string resource. Every space is removed before parsing,
     * including any inside values. A parse failure is only printed, which leaves cityData null.
     */
    private void initCityData() {
        try {
            String cityString = getResources().getString(R.string.qqmy_json);
            cityString = cityString.replace(" ", "");
            Gson gson = new Gson();
            cityData = gson.fromJson(cityString, QQCityModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getRandomCity() {

        // The random draw is taken first but used only after the table is known to be non-empty.
        double resultR = Math.random();
        if (cityData == null) {
            showToast(getResources().getString(R.string.get_data_fail));
            return;
        }

        QQCityModel.ArrayBean array = cityData.getArray();

        if (array == null) {
            showToast(getResources().getString(R.string.get_data_fail));
            return;
        }
        List<QQCityModel.ArrayBean.DictBean> dict = array.getDict();
        if (dict == null || dict.isEmpty()) {
            showToast(getResources().getString(R.string.get_data_fail));
            return;
        }

        int coutSize = dict.size();
        // Math.random is in [0, 1), so the index runs from 0 to size-1; with 10 cities and a draw
        // of 0.37 it is 3. The check below rejects anything outside that range.
        int tranC = (int) ((coutSize) * resultR);
        if (coutSize <= tranC) {
            showToast(getResources().getString(R.string.get_data_fail));
            return;
        }
        QQCityModel.ArrayBean.DictBean asDictBean = dict.get(tranC);
        if (asDictBean == null) {
            return;
        }
        // Each entry's strings are read as longitude, latitude, then display name. These locals
        // shadow the fields, which are set further down.
        String lngStr = asDictBean.getString().get(0);
        String latStr = asDictBean.getString().get(1);
        String addStr = asDictBean.getString().get(2);

        if (lngStr == null || latStr == null || addStr == null) {
            showToast(getString(R.string.get_data_fail));
            cleanAnim();
            return;
        }
        // The change sound's stream is kept so that muting or cleanAnim can stop it.
        if (haveSound) {
            changeStreamId = soundPool.play(1, 1, 1, 0, 0, 1);
        }
        this.addrStr = addStr;
        this.lngStr = Double.parseDouble(lngStr);
        this.latStr = Double.parseDouble(latStr);
        txt_city.setVisibility(View.VISIBLE);
        txt_city.setText(addrStr);

        // randomCount counts rolls already chained. At 0 and 1 another roll is scheduled 600 ms
        // later through HANDLER_3_RANDOM, which increments it. At 2 the count resets and the third
        // city is searched, so each successful tap shows three cities before the request.
        if (randomCount < 2) {//随机文字
            handler.sendEmptyMessageDelayed(HANDLER_3_RANDOM, 600);
        } else {
            randomCount = 0;
            qqmy();
        }
    }

    /**
     * Asks the server for users near the last rolled city, with no sex filter and page 0; the user
     * list continues paging from this same position.
     */
    private void qqmy() {
        isQQMYing = true;
        mPgService.findNearby(ToolsUtils.getMyUserId(), "" + latStr, "" + lngStr, "", "" + 0)
                .subscribe(new AbsAPICallback<GlobalRoamingBeans>() {


                    @Override
                    protected void onResultError(ApiException ex) {
                        // A failed request ends the roll so that go can be tapped again.
                        showToast(getResources().getString(R.string.get_data_fail));
                        cleanAnim();
                    }

                    @Override
                    public void onNext(GlobalRoamingBeans answers) {
                        // An answer that arrives after the user left opens nothing.
                        if (isFinishing()) {
                            return;
                        }
                        globalRoamingBeans = answers;
                        transOut();
                    }
                });
    }

    private int randomCount = 0;
    private String addrStr;

    /**
     * Message codes for handler; codes without a case below fall to default and do nothing.
     */
    private static final int HANDLER_CLEARN_ANIM = 1000;
    private static final int FLY_DING_WEI = 1001;
    private static final int HANDLER_STOP_FLY = 1002;
    private static final int HANDLER_LOCATION_BACK = 1003;
    private static final int HANDLER_3_RANDOM = 1004;
    private static final int HANDLER_DELAYED_DU = 1005;

    /**
     * Built with the thread that creates the activity, the main thread, so its delayed messages
     * run where they may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_CLEARN_ANIM:
                    // Passes the device longitude and latitude, then the roamed city's longitude
                    // and latitude, in the order start expects.
                    GlobalRoamingUserListActivity.start(GlobalRoamingActivity.this,
                            globalRoamingBeans, mylongitude, mylatitude, lngStr, latStr);
                    break;
                case HANDLER_DELAYED_DU:
                    if (haveSound) {
                        // Its stream ID is kept so that muting can stop the music.
                        musicStreamId = soundPool.play(2, 1, 1, 0, 0, 1);
                    }
                    break;
                case HANDLER_3_RANDOM:
                    // Increments before the next roll so that getRandomCity sees how many rolls
                    // have already run.
                    randomCount++;
                    getRandomCity();
                    break;
                default:
                    break;
            }
        }
    };

    private void startLocation() {
        // The client is built only once; a later call with a client already in place does nothing.
        if (locationClient != null) {
        } else {
//初始化client
            locationClient = new AMapLocationClient(this);
//初始化定位参数
            mLocationOption = new AMapLocationClientOption();
//设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Each fix overwrites the device coordinates that the user list receives.
                    mylongitude = aMapLocation.getLongitude();
                    mylatitude = aMapLocation.getLatitude();
                }
            });
//设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
// 设置定位参数
            locationClient.setLocationOption(mLocationOption);
// 启动定位
            locationClient.startLocation();
        }
    }


    /**
     * Location permissions are granted at run time only from Android 6.0 (M); on older versions
     * they are granted at install, so location starts at once.
     */
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION);
            addPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION);
            // Any missing permission triggers a request; location starts here only when both are
            // already held.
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
     * Adds the permission to the list whenever it is not granted; both rationale branches do the
     * same. Returns true only when the permission is already granted.
     */
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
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
                // The grant is read again from the system instead of from grantResults. Both
                // location permissions must be held, so num must reach count 2, before location
                // starts.
                try {
                    int num = 0;
                    int count = 2;
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        num++;
                    }
                    if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                            .PERMISSION_GRANTED) {
                        num++;
                    }

                    if (count <= num) {
                        startLocation();
                    } else {
                        Toast.makeText(GlobalRoamingActivity.this, getResources().getString(R.string.no_pawr_nouse),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
