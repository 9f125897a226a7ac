/*
 * Shows the logged-in user's avatar, nickname and ID, plus a badge for authenticated users, on a
 * settings page, and opens the matching screen for each tapped row. initData reads the cached user
 * from ToolsUtils at init and again on every resume, so changes made on other screens appear when
 * the user returns. authcheck asks the server for real-name status and maps status 0, 1 and 2 to a
 * password screen or a toast.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.PhpStatusEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.AboutUsActivity;
import com.cyleto.im.samimpro.uis.activities.AutoCheckActvity;
import com.cyleto.im.samimpro.uis.activities.CollectionActivity;
import com.cyleto.im.samimpro.uis.activities.MyWalletActivity;
import com.cyleto.im.samimpro.uis.activities.MycircleActivty;
import com.cyleto.im.samimpro.uis.activities.NewPasswordActivity;
import com.cyleto.im.samimpro.uis.activities.PersonalInformationActivity;
import com.cyleto.im.samimpro.uis.activities.PrivacyActivity;
import com.cyleto.im.samimpro.uis.activities.QRcode;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.GlideUtils;

public class SetFragment extends BaseFragment {

    LinearLayout linearNick;

    ImageView headImage;

    TextView nick;

    TextView userIdText;

    LinearLayout realNameApprove;

    /**
     * Avatar URL from the last initData; passed to the QR code screen when not null.
     */
    String headImgStr;

    LinearLayout myWallet;

    LinearLayout colaction;

    LinearLayout privacy;

    LinearLayout aboutOur;

    LinearLayout version;

    /**
     * Set in init and used by authcheck.
     */
    private PGService mPGservice;

    ImageView twoDimensionCode;

    TextView tvisauth;


    @Override
    public void init(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        UserEntivity user = ToolsUtils.getUser();
        // With no cached user the page keeps whatever values it already shows.
        if (user == null) return;
        headImgStr = user.getHeadUrl();
        // The avatar loads only when its view exists; the text views below are set without such a
        // check.
        if (null != headImage) {
            GlideUtils.loadHeadCircularImage(getActivity(), headImgStr, headImage);
        }
        String nickStr = ToolsUtils.getNick(user);
        userIdText.setText("ID：" + user.getId());
        // Any nonzero isAuth shows the badge, and nothing in this class hides it again.
        if (user.getIsAuth() != 0) {
            tvisauth.setVisibility(View.VISIBLE);
        }
        nick.setText(nickStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The version row only shows a toast.
            case R.id.version:
                showToast(getResources().getString(R.string.this_is_mustxin));
                break;
            case R.id.about_our:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.head_image:
            case R.id.nick:
            case R.id.linear_nick:
                startActivity(PersonalInformationActivity.class);
                break;
            case R.id.real_name_approve:
                // The real-name row opens the check screen only when isAuth is 0; for other users
                // the tap does nothing.
                if (ToolsUtils.getUser().getIsAuth() == 0) {
                    startActivity(AutoCheckActvity.class);
                }


                break;
            case R.id.my_wallet:
                startActivity(MyWalletActivity.class);
                break;
            case R.id.colaction_layout:
                startActivity(CollectionActivity.class);
                break;
            case R.id.circle_layout:
                startActivity(MycircleActivty.class);
                break;
            case R.id.privacy:
                startActivity(PrivacyActivity.class);
                break;

            case R.id.two_dimension_code:
                Intent intent = new Intent(getContext(), QRcode.class);
                // The QR screen gets the avatar URL as the img extra only when one was loaded.
                if (headImgStr != null) {

                    intent.putExtra("img", headImgStr);
                }
                startActivity(intent);
                break;

        }
    }

    /**
     * Status strings other than 0, 1 and 2 lead to no action, and errors are only logged.
     */
    private void authcheck() {
        mPGservice.authcheck(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<PhpStatusEntivity>() {
            @Override
            public void onNext(PhpStatusEntivity result) {
                Log.i("info", "state==" + result.getInfo().getStatus());
                if ("0".equals(result.getInfo().getStatus())) {
                    Intent intent = new Intent(getContext(), NewPasswordActivity.class);
                    intent.putExtra("type", getResources().getString(R.string.real_name_approve));
                    startActivity(intent);
                } else if ("1".equals(result.getInfo().getStatus())) {
                    showToast(getResources().getString(R.string.set_renzheng_y));
                } else if ("2".equals(result.getInfo().getStatus())) {
                    showToast(getResources().getString(R.string.set_renzheng_y_n));
                }

            }


            @Override
            protected void onResultError(ApiException ex) {
                Log.i("info", ex.getCode() + ex.getDisplayMessage());

            }
        });
    }


    @Override
    public int getContentViewId() {
        return R.layout.fragment_set;
    }


}
