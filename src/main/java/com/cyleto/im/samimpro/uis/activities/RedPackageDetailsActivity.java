/*
 * Shows the details of one red packet handed over in the launching Intent: the sender's avatar and
 * name, the greeting text, the amounts and the list of users who claimed it. initViews reads the
 * "type" extra and the serialized history entity, sets up the RecyclerView and its adapter, then
 * calls getRedPacketHistory. That method sets the header texts and view visibilities and finally
 * passes the claim list to the adapter. When type is 0 only the single packet amount is used; any
 * other type counts claims against the packet count and computes totals and the largest claim.
 * Tapping the redBag text opens MyWalletDetailsActivity.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.RedPacketHistoryEntivity;
import com.cyleto.im.samimpro.entities.RedPacketUserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.RedPackageDetailsAdapter;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * 红包明细
 */

public class RedPackageDetailsActivity extends BaseSwipeBackActivity {

    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.text_view)
    TextView textView;
    @BindView(R.id.activity_red_package_details)
    RelativeLayout activityRedPackageDetails;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.redBag)
    TextView redBag;
    @BindView(R.id.already_get_count)
    TextView alreadyGetCount;
    @BindView(R.id.txt_pin)
    TextView txt_pin;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.tvisget)
    TextView tvisget;
    @BindView(R.id.mListView)
    RecyclerView mListView;
    @BindView(R.id.scrollview)
    ScrollView scrollView;

    /**
     * Displays redPacketUserEntivities; it is filled only by the refresh call at the end of
     * getRedPacketHistory.
     */
    private RedPackageDetailsAdapter adapter;
    private PGService mPgService;
    /**
     * Starts as an empty list so addAll in getRedPacketHistory can copy the entity's claims into
     * it; entries may be marked with setIsZui before the adapter receives them.
     */
    private List<RedPacketUserEntivity> redPacketUserEntivities = new ArrayList<>();
    private RedPacketHistoryEntivity redPacketHistoryEntivity;
    /**
     * Taken from the "type" Intent extra, defaulting to 0; it picks which branch of
     * getRedPacketHistory runs.
     */
    private int type = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_red_package_details;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.red_packet_details);
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        setWindowStatusBarColor(RedPackageDetailsActivity.this, R.color.red9);

        type = getIntent().getIntExtra("type", 0);
        // The "redPacketId" extra carries the whole history entity, not just an id. The caller
        // must supply it, because getRedPacketHistory dereferences it directly.
        redPacketHistoryEntivity = (RedPacketHistoryEntivity) getIntent().getSerializableExtra("redPacketId");
        adapter = new RedPackageDetailsAdapter(RedPackageDetailsActivity.this);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(adapter);
        long userId = ToolsUtils.getUser().getId();
        // Must run after the adapter is attached, since it ends by calling adapter.refresh.
        getRedPacketHistory();

        scrollView.scrollTo(0, 0);
        redBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MyWalletDetailsActivity.class);
            }
        });
    }

    /**
     * 获取红包信息
     */
    private void getRedPacketHistory() {
        // Everything shown comes from the entity read in initViews; no request is made here. User
        // ids are compared as strings by appending "" to getMyUserId.
        GlideUtils.loadHeadCircularImage(this, redPacketHistoryEntivity.getRedPacket().getHeadUrl(), headImg);
        redPacketUserEntivities.addAll(redPacketHistoryEntivity.getRedPacketHistory());
        // If anyone has claimed, the packet amount is shown. The money and tvisget views are
        // hidden when the current user sent the packet and shown otherwise.
        if (type == 0) {
            if (redPacketUserEntivities != null && redPacketUserEntivities.size() != 0) {
                alreadyGetCount.setText(getString(R.string.one_red_package_common) + redPacketHistoryEntivity.getRedPacket().getRedPacketAmount() + getString(R.string.yuan));
                if (redPacketHistoryEntivity.getRedPacket().getUserId().equals(ToolsUtils.getMyUserId() + "")) {
                    money.setVisibility(View.GONE);
                    tvisget.setVisibility(View.GONE);
                } else {
                    money.setText(redPacketHistoryEntivity.getRedPacket().getRedPacketAmount());
                    money.setVisibility(View.VISIBLE);
                    redBag.setVisibility(View.VISIBLE);
                    tvisget.setVisibility(View.VISIBLE);
                }
            } else {
                // With no claims, status "1" picks the yuan_wait_other_receive text and any other
                // status the yuan_already_overtime_back text.
                if("1".equals(redPacketHistoryEntivity.getRedPacket().getStatus())){
                    alreadyGetCount.setText(getString(R.string.red_package_money) + redPacketHistoryEntivity.getRedPacket().getRedPacketAmount() + getString(R.string.yuan_wait_other_receive));
                    money.setVisibility(View.GONE);
                    redBag.setVisibility(View.GONE);
                }else {
                    alreadyGetCount.setText(getString(R.string.red_package_money) + redPacketHistoryEntivity.getRedPacket().getRedPacketAmount() + getString(R.string.yuan_already_overtime_back));
                    money.setVisibility(View.GONE);
                    redBag.setVisibility(View.GONE);
                }
            }
        } else {
            // Count and amount arrive as strings and are parsed here and below; a non-numeric
            // value throws NumberFormatException out of initViews.
            String redPackageCount = redPacketHistoryEntivity.getRedPacket().getRedPacketCount();
            int gotCountPacket = redPacketUserEntivities == null ? 0 : redPacketUserEntivities.size();
            double allMoney = Double.parseDouble(redPacketHistoryEntivity.getRedPacket().getRedPacketAmount());
            boolean isGetMy = false;
            double userGetMoney = 0;
            double count = 0;
            int position = 0;
            //单拼
            if (redPacketHistoryEntivity.getRedPacket().getRedPacketType().equals("1")) {
                txt_pin.setVisibility(View.VISIBLE);
            }
            if (redPacketUserEntivities != null && gotCountPacket > 0) {
                // In one pass this sums all claims, shows the current user's claim in money and
                // tracks the largest claim. The strict < keeps the earliest of equal maxima:
                // claims 1.20, 3.50, 3.50 give userGetMoney 8.20, count 3.50 and position 1.
                for (int i = 0; i < gotCountPacket; i++) {
                    if (redPacketUserEntivities.get(i).getUserId().equals(ToolsUtils.getMyUserId() + "")) {
                        isGetMy = true;
                        money.setText(redPacketUserEntivities.get(i).getAmount());
                    }
                    userGetMoney += Double.parseDouble(redPacketUserEntivities.get(i).getAmount());
                    if (count < Double.parseDouble(redPacketUserEntivities.get(i).getAmount())) {
                        count = Double.parseDouble(redPacketUserEntivities.get(i).getAmount());
                        position = i;
                    }
                }
            }
            //红包领完
            if (redPacketUserEntivities != null && redPacketUserEntivities.size() >= Integer.parseInt(redPackageCount)) {
                if (redPacketHistoryEntivity.getRedPacket().getUserId().equals(ToolsUtils.getMyUserId() + "")) {
                    long time = Long.parseLong(redPacketHistoryEntivity.getTime());
                    // Types "1" and "3" treat the amount as the total. Other types treat it as a
                    // per-packet amount, so the total is amount × count: 2.0 × 5 shows 10.0.
                    if ("1".equals(redPacketHistoryEntivity.getRedPacket().getRedPacketType()) || "3".equals(redPacketHistoryEntivity.getRedPacket().getRedPacketType())) {
                        alreadyGetCount.setText(redPackageCount + getString(R.string.entrie_red_package_common) + allMoney + getString(R.string.yuan) + "，" + ToolsUtils.getTimeString(time) + getString(R.string.kill_and_loot));
                    } else {
                        alreadyGetCount.setText(redPackageCount + getString(R.string.entrie_red_package_common) + (allMoney * (double) Integer.parseInt(redPackageCount)) + getString(R.string.yuan) + "，" + ToolsUtils.getTimeString(time) + getString(R.string.kill_and_loot));
                    }
                } else {
                    // A user who did not send the packet gets a text without the total, and the
                    // redBag link is shown.
                    redBag.setVisibility(View.VISIBLE);
                    long time = Long.parseLong(redPacketHistoryEntivity.getTime());
                    alreadyGetCount.setText(redPackageCount + getString(R.string.entrie_red_package) + ToolsUtils.getTimeString(time) + getString(R.string.kill_and_loot));
                }
                // Only type "1" marks its largest claim, found in the loop above, with isZui "1"
                // so the adapter receives the mark. gotCountPacket > 0 guarantees that position
                // indexes a real entry.
                if ("1".equals(redPacketHistoryEntivity.getRedPacket().getRedPacketType())) {
                    if (redPacketUserEntivities != null && gotCountPacket > 0) {
                        for (int j = 0; j < gotCountPacket; j++) {
                            if (j == position) {
                                RedPacketUserEntivity entivity = redPacketUserEntivities.get(position);
                                entivity.setIsZui("1");
                                redPacketUserEntivities.set(position, entivity);
                            }
                        }
                    }
                }
            } else {
                //还未领完，自己是发红包用户
                if (redPacketHistoryEntivity.getRedPacket().getUserId().equals(ToolsUtils.getMyUserId() + "")) {
                    if ("1".equals(redPacketHistoryEntivity.getRedPacket().getRedPacketType())|| "3".equals(redPacketHistoryEntivity.getRedPacket().getRedPacketType())) {
                        // The remaining amount is the total minus the claims, formatted to two
                        // decimals. For total 10.0 and claims 8.2, the double result
                        // 1.8000000000000007 prints as "1.80". The total itself is appended as a
                        // raw double.
                        double usedMoney = allMoney - userGetMoney;
                        DecimalFormat df = new DecimalFormat("0.00");
                        String usedM = String.valueOf(df.format(usedMoney));
                        alreadyGetCount.setText(getResources().getString(R.string.already_receive) + gotCountPacket + "/" + redPackageCount + getString(R.string.entrie_common) + allMoney + getString(R.string.yuan_surplus) + usedM + getString(R.string.yuan));
                    } else {
                        // For per-packet types the total is first multiplied out: amount 2.0,
                        // count 5 and claims 3.5 give 10.0 − 3.5 = 6.5, shown as "6.50".
                        double usedMoney = (allMoney * (double) Integer.parseInt(redPackageCount)) - userGetMoney;
                        DecimalFormat df = new DecimalFormat("0.00");
                        String usedM = String.valueOf(df.format(usedMoney));
                        alreadyGetCount.setText(getResources().getString(R.string.already_receive) + gotCountPacket + "/" + redPackageCount + getString(R.string.entrie_common) + (allMoney * (double) Integer.parseInt(redPackageCount)) + getString(R.string.yuan_surplus) + usedM + getString(R.string.yuan));
                    }
                } else {
                    // A user who did not send the packet sees only the claimed/total count, for
                    // example "3/5", with no amounts.
                    redBag.setVisibility(View.VISIBLE);
                    alreadyGetCount.setText(getResources().getString(R.string.already_receive) + gotCountPacket + "/" + redPackageCount + getString(R.string.entrie));
                }
            }
            // tvisget is shown only when the current user's id appears among the claims. Either
            // branch above may already have made redBag visible.
            if (isGetMy) {
                redBag.setVisibility(View.VISIBLE);
                tvisget.setVisibility(View.VISIBLE);
            } else {
                tvisget.setVisibility(View.GONE);
            }
        }
        // The sender id is parsed as a long for the friend check. A friend's name comes from their
        // friend entry via getNick; otherwise the name stored on the packet is used.
        long from = Long.parseLong(redPacketHistoryEntivity.getRedPacket().getUserId());
        //如果不是自己的好友则显示昵称，否则显示备注
        String content;
        if (ToolsUtils.isMyFriendForId(from)) {
            content = ToolsUtils.getNick(ToolsUtils.getFriendById(redPacketHistoryEntivity.getRedPacket().getUserId()));
        } else {
            content = redPacketHistoryEntivity.getRedPacket().getName();
        }
        nickName.setText(content);
        textView.setText(redPacketHistoryEntivity.getRedPacket().getRedPacketContent());
        // The adapter receives the same list object, including any isZui mark set above.
        adapter.refresh(redPacketUserEntivities);
    }
}
