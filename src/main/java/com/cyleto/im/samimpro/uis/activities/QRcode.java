/*
 * Shows a QR code chosen by the integer "type" extra. Type 0 encodes "a_" plus a user id, and type
 * 1 encodes "b_" plus the same id string as a group invite. Types -1 and -11 encode "c_" or "d_"
 * plus the Gson JSON of a receipt or payment entity passed in the Intent. initUI runs from
 * initViews: it fills the views that QRcode_ViewBinding assigns, picks the centre image, and then
 * creates the PersimmionsUtils that the save menu entry and onRequestPermissionsResult both use.
 * Sharing builds one message from groupQRcodeBean and hands it to SelecteLocalFriendActivity.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GetmoneyEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.PayTransferEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.uis.beans.GroupQRcodeBean;
import com.cyleto.im.samimpro.uis.beans.ListButtonBean;
import com.cyleto.im.samimpro.uis.dialogs.MyAlertDialogManages;
import com.cyleto.im.samimpro.utils.PersimmionsUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.zxing.encode.EncodingHandler;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class QRcode extends BaseSwipeBackActivity {

    private static final String TAG = QRcode.class.getSimpleName();
    ImageView pre_v_back;
    ImageView mQRcode;
    String userId;
    ImageView right;
    ImageView centerImg;
    ImageView iv_head;
    TextView tv_name;
    LinearLayout ll_user;
    TextView textDetails;
    LinearLayout ll_group_yaoqing;
    LinearLayout ll_top;
    /**
     * URL of the image drawn over the middle of the code. It starts as the "img" extra and is
     * overwritten by an entity's head URL when one was passed.
     */
    private String centerImgStr;
    /**
     * Selects the payload prefix and layout: 0 user, 1 group, -1 receipt, -11 payment. Any other
     * value leaves the bitmap null, so the code view is cleared.
     */
    private int QRtype;
    private GetmoneyEntivity getmoneyEntivity;
    private PayTransferEntivity payTransferEntivity;

    @Override
    public int getContentViewId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.qr_code);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        // The logged-in user supplies the avatar and name shown for every type, and also the
        // fallback id below.
        UserEntivity user = ToolsUtils.getUser();
        right.setBackgroundResource(R.mipmap.icon_more_all);

        Intent Intent = getIntent();
        userId = Intent.getStringExtra("qrString");
        QRtype = Intent.getIntExtra("type", 0);
        centerImgStr = Intent.getStringExtra("img");
        getmoneyEntivity = (GetmoneyEntivity) Intent.getSerializableExtra("getmoney");
        payTransferEntivity = (PayTransferEntivity) Intent.getSerializableExtra("paymoney");
        groupQRcodeBean = (GroupQRcodeBean) Intent.getSerializableExtra("groupQRcodeBean");
        // An empty or missing "qrString" falls back to the current user's id, so a type 0 screen
        // with no extra shows the viewer's own card. For example, id 42 gives the payload "a_42".
        if ("".equals(userId) || userId == null) {
            userId = user.getId() + "";
        }

        GlideUtils.loadCircleImage(this, user.getHeadUrl(), iv_head);

        tv_name.setText(user.getName());
        Bitmap TAGBitmap = null;
        if (QRtype == 0) {
            textDetails.setText(R.string.richscan_up_qr_code_add_me_be_friend);
            TAGBitmap = create2Code("a_" + userId);

            ll_user.setVisibility(View.VISIBLE);
        } else if (QRtype == 1) {
            textDetails.setText(R.string.richscan_up_qr_code_add_our_group);
            // Group codes reuse the same id field. The invite row and the overflow button are made
            // visible only in this branch, so only group codes set them visible for save and
            // share.
            TAGBitmap = create2Code("b_" + userId);

            ll_group_yaoqing.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        } else if (-1 == QRtype) {//好友收款码
            textDetails.setText(getResources().getString(R.string.no_friend_qrcode_pay));
            // Serializes the whole entity; a null "getmoney" extra makes Gson return the text
            // "null", giving the payload "c_null".
            String json = new Gson().toJson(getmoneyEntivity);
            TAGBitmap = create2Code("c_" + json);
        } else if (-11 == QRtype) {//好友付款码
            textDetails.setText(getResources().getString(R.string.no_friend_qrcode_getm));
            String json = new Gson().toJson(payTransferEntivity);
            TAGBitmap = create2Code("d_" + json);
        }
        // Entity head URLs take precedence over the "img" extra. If both entities were passed, the
        // payment one wins because it is checked last.
        if (getmoneyEntivity != null) {
            centerImgStr = getmoneyEntivity.getReceiptHeadUrl();
        }
        if (payTransferEntivity != null) {
            centerImgStr = payTransferEntivity.getPaymentHeadUrl();
        }
        mQRcode.setImageBitmap(TAGBitmap);
        // A null or empty centre URL falls back to the bundled logo.
        if (centerImgStr == null || "".equals(centerImgStr)) {
            GlideUtils.loadLocalImage(this, R.mipmap.logo, centerImg);
        } else {
            GlideUtils.loadImage(this, centerImgStr, centerImg);
        }

        // Creates the helper that the save menu entry calls; persimmionsUtils stays null until
        // this line has run.
        initPersimmions();
    }

    /**
     * One listener serves every permission request made through the helper. On success only type
     * 1, the save request, acts: it captures ll_top into an image via ToolsUtils.screenShort, and
     * any exception there shows a save-failed toast. A failure of any type shows the no-permission
     * toast.
     */
    private void initPersimmions() {

        persimmionsUtils = new PersimmionsUtils(this, new PersimmionsUtils.PersimmionsListener() {
            @Override
            public void OnPersimmionsSuccess(int type) {
                Log.i("wgd0113", "OnClick: ============persimmionsUtils==========02======type=" + type);

                if (type == 1) {
                    try {
                        ToolsUtils.screenShort(ll_top, QRcode.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("保存图片失败");
                    }
                }
            }

            @Override
            public void OnPersimmionsFail(int requestCode, int type, String msg) {
                showToast(getResources().getString(R.string.no_pawr_nouse));
            }
        });
    }

    private PersimmionsUtils persimmionsUtils;

    /**
     * Results for request code 128 are forwarded to persimmionsUtils, which then calls back
     * OnPersimmionsSuccess or OnPersimmionsFail. Results under any other code never reach the
     * helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 128:

                if (persimmionsUtils != null)
                    persimmionsUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                break;
        }
    }

    /**
     * Receives the clicks that QRcode_ViewBinding routes here: back, the overflow button and the
     * invite button. Any other bound id falls through with no action.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.right:
                // The order the buttons are added fixes the position indexes handled below: 0
                // save, 1 share, 2 cancel.
                List<ListButtonBean> list = new ArrayList<>();
                ListButtonBean buttonBean = new ListButtonBean();
                buttonBean.setName("保存图片");
                list.add(buttonBean);
                buttonBean = new ListButtonBean();
                buttonBean.setName("分享");
                list.add(buttonBean);

                buttonBean = new ListButtonBean();
                buttonBean.setName("取消");
                list.add(buttonBean);

                MyAlertDialogManages.initListButtonDialog(this, new MyAlertDialogManages.OnListButtonListener() {
                    @Override
                    public void OnClick(int pisition, Object... args) {
                        // args[1] is read as the menu dialog and is dismissed before any choice is
                        // acted on, including cancel.
                        Dialog dialog = (Dialog) args[1];
                        if (dialog != null) dialog.dismiss();
                        switch (pisition) {
                            case 0:
                                Log.i("wgd0113", "OnClick: ============persimmionsUtils==========01=======");

                                // Request type 1 matches the branch in OnPersimmionsSuccess, so a
                                // successful result for this request triggers the screenshot.
                                persimmionsUtils.getPersimmions(1, new String[]{android.Manifest.permission.CAMERA,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                break;
                            case 1:
                                showShared();
                                break;
                            case 2:
                                break;
                        }
                    }
                }, list);

                break;
            case R.id.tv_butn_yaoqing:
                showShared();
                break;
        }
    }

    private GroupQRcodeBean groupQRcodeBean;

    /**
     * Opens the group invite dialog. Its listener gets the chosen option index in objects[0]:
     * options 0 and 2 only show toasts, and option 1 forwards the group card.
     */
    private void showShared() {
        MyAlertDialogManages.initGroupQRcodeYQ(QRcode.this, new MyAlertDialogManages.OnAlertAllObeject() {
            @Override
            public void onClick(Object... objects) {
                int type = (int) objects[0];
                switch (type) {
                    case 0:
                        showToast("查看帮助");

                        break;
                    case 1:
                        // Raw list because it only carries what ToolsUtils.getTbub returns. It is
                        // later put into the Intent as Serializable, so that element type must be
                        // serializable too.
                        List msgData = new ArrayList<>();
                        UserEntivity userEntivity = ToolsUtils.getUser();
                        // group card message forwarded to the selected friends
                        msgData.add(ToolsUtils.getTbub(0, 1, 0, 45,
                                "qr-" + ToolsUtils.getMyUserId() + "-" + System.currentTimeMillis(),
                                Long.parseLong(ToolsUtils.getMyUserId()),
                                2, Long.parseLong(groupQRcodeBean.getGroupId()),
                                groupQRcodeBean == null ? "" : new Gson().toJson(groupQRcodeBean),
                                89,
                                System.currentTimeMillis(), System.currentTimeMillis(), 0, null, "", 0.0F,
                                userEntivity.getHeadUrl()));


                        // Tag 15 is sent both as an int under "tag" and as the string "15" under
                        // "tags", so the receiver can read it under either key.
                        Intent intent = new Intent(QRcode.this, SelecteLocalFriendActivity.class);
                        intent.putExtra("tag", 15);

                        intent.putExtra("tags", "" + 15);
                        intent.putExtra("msgData", (Serializable) msgData);

                        startActivity(intent);
                        break;
                    case 2:
                        showToast("分享到微信");

                        break;
                }


            }
        });


    }

    /**
     * Encodes msg at a size of 260 dp converted to pixels. On an encoding failure it prints the
     * stack trace and returns null, which leaves the ImageView empty.
     */
    private Bitmap create2Code(String msg) {
        Bitmap bitmap = null;
        try {
            bitmap = EncodingHandler.create2Code(msg, dpTOpx(260));
        } catch (WriterException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.625, 260 dp is
     * 682.5, plus 0.5 gives 683.0, so the result is 683.
     */
    public int dpTOpx(float dpVal) {
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }
}
