/*
 * Drives a discovery screen whose rows open other screens, web pages, a code scanner or an
 * external app, with small badges counted from the local database. init registers the fragment on
 * the default EventBus and sets the circle badge, avatar and look/search rows. Main-thread bus
 * events then refresh the shake badge (an ImMessage of type 67 or the string "1118") and the
 * look/search rows (the Integer 9004), while the public setCircleNum updates the circle badge. The
 * scan row checks the camera permission before starting CommonScanActivity with request code 333,
 * and its result goes to ScanResultManager. onDestroyView unregisters from the bus.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.CircleNums;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.live.LiveUtils;
import com.cyleto.im.samimpro.uis.activities.CircleActivity;
import com.cyleto.im.samimpro.uis.activities.CommonScanActivity;
import com.cyleto.im.samimpro.uis.activities.LiveMainActivity;
import com.cyleto.im.samimpro.uis.activities.MyWebViewManageActivity;
import com.cyleto.im.samimpro.uis.activities.NearbyActivity;
import com.cyleto.im.samimpro.uis.activities.ShakeActivity;
import com.cyleto.im.samimpro.utils.ScanResultManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends BaseFragment {

    /**
     * These fields are filled by FindFragment_ViewBinding; the nine row layouts also send their
     * clicks to onClick.
     */
    @BindView(R.id.circle_layout)
    RelativeLayout circleLayout;
    @BindView(R.id.yaoyiyao_layout)
    RelativeLayout yaoyiyao;
    @BindView(R.id.nearby_layout)
    LinearLayout nearby;
    @BindView(R.id.scan_layout)
    LinearLayout scan;
    @BindView(R.id.layout_look)
    LinearLayout layout_look;
    @BindView(R.id.layout_search)
    LinearLayout layout_search;
    @BindView(R.id.layout_small_project)
    LinearLayout layout_small_project;
    @BindView(R.id.layout_small_video)
    LinearLayout layout_small_video;

    //朋友圈角标
    @BindView(R.id.find_num)
    TextView find_num;
    //朋友圈角标
    @BindView(R.id.find_news)
    TextView find_news;
    /**
     * Holds the count computed by getSay; it is hidden and emptied when that count is zero.
     */
    @BindView(R.id.find_yao_num)
    TextView find_yao_num;

    @BindView(R.id.img_friend)
    ImageView imgFriend;

    /**
     * Divider shown when the look row or the search row is visible; only onAiteEvent hides it, and
     * only when both rows are hidden.
     */
    @BindView(R.id.view_top)
    View view_top;
    @BindView(R.id.layout_live)
    LinearLayout layout_live;

    @Override
    public void init(Bundle savedInstanceState) {
        // The isRegistered check stops EventBus from throwing if init runs again on the same
        // instance while it is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both queries take this user's unread rows (isread "0") and split them on type "36":
        // listnums holds every other type, and listfootbg holds only type 36.
        List<CircleNums> listnums = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type!=?", ToolsUtils.getMyUserId(), "0", "36");
        List<CircleNums> listfootbg = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type=?", ToolsUtils.getMyUserId(), "0", "36");
        // A numeric count wins first: three unread non-36 rows show "3", and the avatar appears
        // only if an unread type "49" row exists. With no such rows, type 36 rows show the dot
        // (find_news) and the last row's avatar. With neither, all three views are hidden.
        if (listnums != null && listnums.size() != 0) {
            find_num.setText(listnums.size() + "");
            find_num.setVisibility(View.VISIBLE);
            List<CircleNums> listdynamicbg = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type=?", ToolsUtils.getMyUserId(), "0", "49");
            if (listdynamicbg != null && listdynamicbg.size() > 0) {
                // The avatar URL comes from the last element of the result, in whatever order the
                // query returns, since it gives no ORDER BY.
                String url = listdynamicbg.get(listdynamicbg.size() - 1).getFromuserimgurl();
                GlideUtils.loadImageCenterCrop(getActivity(), url, imgFriend);
                imgFriend.setVisibility(View.VISIBLE);
            }
        } else if (listfootbg.size() > 0) {
            String url1 = listfootbg.get(listfootbg.size() - 1).getFromuserimgurl();
            GlideUtils.loadImageCenterCrop(getActivity(), url1, imgFriend);
            imgFriend.setVisibility(View.VISIBLE);
            find_num.setVisibility(View.GONE);
            find_news.setVisibility(View.VISIBLE);
        } else {
            find_num.setVisibility(View.GONE);
            find_news.setVisibility(View.GONE);
            imgFriend.setVisibility(View.GONE);
        }
        //看一看、搜一搜是否显示
        if ("1".equals(ToolsUtils.saveLook(getActivity(), ToolsUtils.getMyUserId(), "1", 2))) {
            layout_look.setVisibility(View.VISIBLE);
            view_top.setVisibility(View.VISIBLE);
        }
        if ("1".equals(ToolsUtils.saveSearch(getActivity(), ToolsUtils.getMyUserId(), "1", 2))) {
            layout_search.setVisibility(View.VISIBLE);
            view_top.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 摇一摇是否有信息，都要显示一个角标提示
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(ImMessage message) {
        // Only message type 67 triggers a recount; every other message type is ignored here.
        if (message != null) {
            if (message.getMessageType() == 67) {
                getSay();
            }
        }
    }

    /**
     * 角标信息
     */
    private void getSay() {
        try {
            // The badge shows how many stored ImMessage rows have fromid equal to the current user
            // and message_type 67, so two rows show "2". If the query throws, the trace is printed
            // and the badge keeps its previous state.
            List<ImMessage> immessage = ImMessage.find(ImMessage.class, "fromid=? and message_type=?", ToolsUtils.getMyUserId(), "67");
            if (immessage != null && immessage.size() > 0) {
                find_yao_num.setVisibility(View.VISIBLE);
                find_yao_num.setText(immessage.size() + "");
            } else {
                find_yao_num.setText("");
                find_yao_num.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新 角标
     *
     * @param id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resherSize(String id) {
        // Every String posted on the bus reaches this subscriber, but only "1118" triggers a
        // recount; null and empty strings are skipped.
        if (id != null && !id.equals("")) {
            if (id.equals("1118")) {
                getSay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiteEvent(Integer msgCode) {
        // Only the code 9004 rechecks the look and search settings; other Integer events are
        // ignored.
        if (msgCode == 9004) {
            // num counts hidden rows. If both rows are hidden (num reaches 2), the divider is
            // hidden as well; if one stays visible, so does the divider.
            int num = 0;
            //看一看、搜一搜是否显示
            if ("1".equals(ToolsUtils.saveLook(getActivity(), ToolsUtils.getMyUserId(), "1", 2))) {
                layout_look.setVisibility(View.VISIBLE);
                view_top.setVisibility(View.VISIBLE);
            } else {
                layout_look.setVisibility(View.GONE);
                num++;
            }
            if ("1".equals(ToolsUtils.saveSearch(getActivity(), ToolsUtils.getMyUserId(), "1", 2))) {
                layout_search.setVisibility(View.VISIBLE);
                view_top.setVisibility(View.VISIBLE);
            } else {
                num++;
                layout_search.setVisibility(View.GONE);
            }
            if (2 == num) {
                view_top.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 朋友圈刷新信息
     *
     * @param circlenum
     * @param type      1 以前用户有信息，现在又新的信息 2 自己身上已读消息没读
     */
    public void setCircleNum(int circlenum, int type) {
        // With type 1 nothing changes while the numeric badge is showing, so a count is never
        // replaced by a dot. Otherwise a non-zero circlenum shows the dot and avatar only if
        // unread type "36" rows exist, and the circlenum value itself is never displayed in this
        // branch.
        if (type == 1) {
            if (find_num.getVisibility() == View.VISIBLE) {
                return;
            }
            if (circlenum != 0) {
                //带小圆点
                List<CircleNums> listfootbg = CircleNums.find(CircleNums.class, "unicid=? and isread=? and type=?", ToolsUtils.getMyUserId(), "0", "36");
                if (listfootbg.size() > 0) {
                    String url1 = listfootbg.get(listfootbg.size() - 1).getFromuserimgurl();
                    GlideUtils.loadImageCenterCrop(getActivity(), url1, imgFriend);
                    imgFriend.setVisibility(View.VISIBLE);
                    find_news.setVisibility(View.VISIBLE);
                    //无消息
                } else {
                    imgFriend.setVisibility(View.GONE);
                    find_news.setVisibility(View.GONE);
                }
            } else {
                imgFriend.setVisibility(View.GONE);
                find_news.setVisibility(View.GONE);
            }
        } else if (type == 2) {  //把图片还原
            // Type 2 always clears the dot and avatar, then shows circlenum as a number when it is
            // positive (5 shows "5") and hides the badge for zero or less. Any other type leaves
            // the views untouched.
            find_news.setVisibility(View.GONE);
            imgFriend.setVisibility(View.GONE);
            if (circlenum > 0) {
                find_num.setVisibility(View.VISIBLE);
                find_num.setText(circlenum + "");
            } else {
                find_num.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @OnClick({R.id.circle_layout, R.id.yaoyiyao_layout, R.id.nearby_layout, R.id.scan_layout, R.id.layout_look, R.id.layout_live,
            R.id.layout_search, R.id.layout_small_project, R.id.layout_small_video})
    public void onClick(View view) {
        // The look, search and program rows open the same web activity with modes 0, 4 and 2, each
        // with its own path appended to App.loginUrl.
        switch (view.getId()) {
            case R.id.circle_layout:
                startActivity(CircleActivity.class);
                break;
            case R.id.yaoyiyao_layout:
                startActivity(ShakeActivity.class);
                break;
            case R.id.nearby_layout:
                startActivity(NearbyActivity.class);
                break;
            case R.id.scan_layout:
                // Scanning is routed through the permission check instead of starting the scanner
                // directly.
                getPersimmions();
                break;
            case R.id.layout_look:
                MyWebViewManageActivity.start(getActivity(), 0, App.loginUrl + "wap/look");
                break;
            case R.id.layout_live:  //直播间
                LiveMainActivity.start(getActivity());
                break;
            case R.id.layout_search:
                MyWebViewManageActivity.start(getActivity(), 4, App.loginUrl + "wap/search");
                break;
            case R.id.layout_small_project:
                MyWebViewManageActivity.start(getActivity(), 2, App.loginUrl + "wap/program");
                break;
            case R.id.layout_small_video:
                // The small video row fetches a token asynchronously. The listener shows progress
                // at the start and hides it at the end; codes 0 and 1 show a failure toast, and
                // any other code passes the result string to toSAMIMLiveAPPLogin.
                LiveUtils liveUtils = new LiveUtils();
                liveUtils.getToken(ToolsUtils.getUser(), new LiveUtils.LiveListener() {
                    @Override
                    public void OnShowProgress() {
                        showProgress("");
                    }

                    @Override
                    public void OnhideProgress(int code, String result) {
                        hideProgress();
                        if (code == 0) {
                            showToast("授权失败！");
                            hideProgress();
                        } else if (code == 1) {
                            showToast("查询openId失败！");
                            hideProgress();
                        } else {
                            toSAMIMLiveAPPLogin(result);
                        }
                    }
                });

                break;
        }
    }

    /**
     * 唤起直播间
     *
     * @param result
     */
    private void toSAMIMLiveAPPLogin(String result) {
        // If the package named by samim_live_applicationid is installed, its login activity is
        // started by explicit class name with the token under "result_data". Otherwise a web
        // address is opened with ACTION_VIEW so the app can be fetched.
        if (LiveUtils.isApplicationAvilible(getActivity(), getResources().getString(R.string.samim_live_applicationid))) {//本地存在
            Log.i("live_1229", "onNext: ======04======");
            Intent intent = new Intent();
            intent.putExtra("result_data", result);
            intent.setClassName(getResources().getString(R.string.samim_live_applicationid), getResources().getString(R.string.samim_live_loginActivity));
            startActivity(intent);
        } else {
            Log.i("live_1229", "onNext: ======03======");
            //没有下载，下载
            Uri uri = Uri.parse("https://chatlive.example");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }


    /**
     * Request code that marks the camera request in onRequestPermissionsResult; the scanner itself
     * uses 333.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;

    protected void getPersimmions() {
        // Runtime permissions exist only from API 23; below that the scanner opens at once with
        // the same extra.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            // 相机权限
            if (addPermission(permissions, Manifest.permission.CAMERA)) {
                Intent i = new Intent(getActivity(), CommonScanActivity.class);
                i.putExtra("ScanMode", 0x0200);
                startActivityForResult(i, 333);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }


        } else {
            Intent i = new Intent(getActivity(), CommonScanActivity.class);
            i.putExtra("ScanMode", 0x0200);
            startActivityForResult(i, 333);
        }
    }

    /**
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                Map<String, Integer> perms = new HashMap<String, Integer>();
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                try {
                    int mustret = 0; // 必须的授权

                    // The decision re-reads the camera state from the activity rather than from
                    // grantResults. mustret counts granted required permissions, and since the
                    // camera is the only one, a value of 1 is enough.
                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        mustret++;
                    }


                    if (mustret >= 1)  //必需权限均提示可用
                    {

                        //所有的已经授权，具体步骤
                        Intent i = new Intent(getActivity(), CommonScanActivity.class);
                        i.putExtra("ScanMode", 0x0200);
                        startActivityForResult(i, 333);
                    } else {
                        // When the camera is denied, a toast is shown and the scanner is not
                        // opened.
                        Toast.makeText(getActivity(), getResources().getString(R.string.disable_record_sao_unusable),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * 此接口仅在M以上可用，需要动态申请一些权限。
     *
     * @param permissionsList
     * @param permission
     * @return
     */
    private boolean addPermission(ArrayList<String> permissionsList,
                                  String permission) {
        // 如果应用没有获得对应权限,则添加到列表
        // 注意：6.0以下系统是默认此权限就已经标记为授权成功的。不会走到这里
        if (getActivity().checkSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            // The rationale check does not change the outcome: either way the permission is queued
            // and false is returned.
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
     * 扫码结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results (request 333) with result code 0x100 are handled; the "destid"
        // string goes to ScanResultManager.ScanResultLogic, and other codes are ignored.
        if (requestCode == 333) {
            if (resultCode == 0x100) {
                String result = data.getStringExtra("destid");
                ScanResultManager.ScanResultLogic(getActivity(), result);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in init, so bus events stop arriving once the bound
        // views are destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public int getContentViewId() {
        // Layout resource that must contain every view id the binding looks up.
        return R.layout.layout_findfragment;
    }


}
