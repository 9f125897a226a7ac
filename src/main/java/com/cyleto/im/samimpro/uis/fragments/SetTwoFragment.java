/*
 * A second settings page that shows the cached user's avatar, nickname and ID and sends each
 * tapped row to another activity, chosen by view id. initData runs at init and on every resume, so
 * the header follows the latest cached user. Unlike SetFragment, it makes no network calls and has
 * no authentication badge.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dongtu.store.activity.DTStorePackageListActivity;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.uis.activities.CardBagActivity;
import com.cyleto.im.samimpro.uis.activities.CollectionActivity;
import com.cyleto.im.samimpro.uis.activities.LiangSelecterSortActivity;
import com.cyleto.im.samimpro.uis.activities.LiveMainActivity;
import com.cyleto.im.samimpro.uis.activities.MyWalletActivity;
import com.cyleto.im.samimpro.uis.activities.MycircleActivty;
import com.cyleto.im.samimpro.uis.activities.PersonalInformationActivity;
import com.cyleto.im.samimpro.uis.activities.QRcode;
import com.cyleto.im.samimpro.uis.activities.SetTwoActivity;
import com.cyleto.im.samimpro.uis.activities.SkinSelecteActivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.GlideUtils;

public class SetTwoFragment extends BaseFragment {

    @Override
    public void init(Bundle savedInstanceState) {

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        UserEntivity user = ToolsUtils.getUser();
        // With no cached user the header stays unchanged.
        if (user == null) return;
        headImgStr = user.getHeadUrl();
        // The avatar loads only when its view exists; the other header views are used without this
        // check.
        if (null != headImage) {
            GlideUtils.loadHeadCircularImage(getActivity(), headImgStr, headImage);
        }
        String nickStr = ToolsUtils.getNick(user);
        String IMNo = user.getIMNo();
        userIdText.setText("ID：" + user.getId());
        // The ID line is made visible on every run, whatever visibility the layout gave it.
        userIdText.setVisibility(View.VISIBLE);
        if (IMNo != null) {
            IMNo.length();
        }
        nick.setText(nickStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_image:
            case R.id.nick:
            case R.id.linear_nick:
                startActivity(PersonalInformationActivity.class);
                break;
            case R.id.layout_emot:
                // The sticker store and skin screens are opened with plain Intents, not
                // BaseFragment's class-based startActivity.
                startActivity(new Intent(getActivity(), DTStorePackageListActivity.class));
                break;
            case R.id.layout_skin:
                startActivity(new Intent(getActivity(), SkinSelecteActivity.class));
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
            // The privacy row opens SetTwoActivity here, not PrivacyActivity as in SetFragment.
            case R.id.privacy:
                startActivity(SetTwoActivity.class);
                break;
            case R.id.layout_kabao:
                // CardBagActivity and LiveMainActivity are started through their own static start
                // helpers, which receive the host activity.
                CardBagActivity.start(getActivity());
                break;
            case R.id.layout_live:
                LiveMainActivity.start(getActivity());
                break;
            case R.id.two_dimension_code:
                Intent intent = new Intent(getContext(), QRcode.class);
                // The avatar URL is added as the img extra only when initData loaded one.
                if (headImgStr != null) {

                    intent.putExtra("img", headImgStr);
                }
                startActivity(intent);
                break;
            case R.id.txt_buy_im:
                Intent intent1 = new Intent(getActivity(), LiangSelecterSortActivity.class);
                // Passes an int type extra of 1 to LiangSelecterSortActivity.
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;

        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_set_two;
    }

    LinearLayout linearNick;

    ImageView headImage;

    TextView nick;

    TextView userIdText;

    /**
     * Avatar URL from the last initData, reused when the QR screen is opened.
     */
    String headImgStr;

    LinearLayout myWallet;

    LinearLayout colaction;

    LinearLayout privacy;

    LinearLayout layout_skin;
    LinearLayout layout_emot;

    ImageView twoDimensionCode;
    LinearLayout layout_kabao;
    TextView txt_buy_im;
}
