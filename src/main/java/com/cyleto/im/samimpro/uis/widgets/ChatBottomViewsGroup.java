/*
 * Builds the group-chat version of the two-page button panel and reports each tapped button as an
 * integer code to one listener. It shares the frame and first page layout with the one-to-one
 * panel and reuses that panel's codes, adding two of its own. The constructor wires taps from the
 * id/code tables, sets up the pager, then adds and drives the page dots. Nothing outside the
 * constructor touches the pager, so the panel's pages are fixed once built.
 */
package com.cyleto.im.samimpro.uis.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyleto.im.samimpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊页底部"更多"面板：第一页同单聊（相机、相册、红包、转账、位置、文件、小视频、AA），第二页是
 * 阅后即焚、收藏、名片、语音听写、群音视频、群震动。点击把按钮的代码交给 OnHeadIconClickListener
 * （代码同 ChatBottomViews，另有 18 群音视频、19 群震动）。
 */
public class ChatBottomViewsGroup extends LinearLayout {

    public static final int FROM_GROUP_AUDIOVIDEO = 18;
    public static final int FROM_GROUP_ZHEN = 19;

    private static final int[] CELL_IDS = {R.id.camera_group, R.id.image_bottom_group, R.id.red_packet,
            R.id.transfer_group, R.id.location_layout, R.id.send_file, R.id.video_layout, R.id.aa_group,
            R.id.read_delete_group, R.id.callaction_group, R.id.friend_mp, R.id.audio_txt,
            R.id.group_audiovideo, R.id.group_zhen};
    /**
     * Entry i here is the code for CELL_IDS[i], so the two arrays must change together. For
     * example, R.id.group_zhen at index 13 reports 19. An id missing from CELL_IDS gets no
     * listener from this class, even if a page layout contains it.
     */
    private static final int[] CELL_CODES = {ChatBottomViews.FROM_CAMERA, ChatBottomViews.FROM_GALLERY,
            ChatBottomViews.FROM_REDPACKET, ChatBottomViews.FROM_TRANSFER, ChatBottomViews.FROM_LOCATION,
            ChatBottomViews.FROM_FILE, ChatBottomViews.FROM_VIDEIO, ChatBottomViews.FROM_AA,
            ChatBottomViews.READ_DELETE, ChatBottomViews.FROM_COLACTION, ChatBottomViews.FROM_FRIENDMP,
            ChatBottomViews.FROM_AUDIO_TXT, FROM_GROUP_AUDIOVIDEO, FROM_GROUP_ZHEN};

    private HeadIconSelectorView.OnHeadIconClickListener onHeadIconClickListener;
    /**
     * Private and fixed at two pages, unlike the public list in the one-to-one panel.
     */
    private final List<View> views = new ArrayList<View>();
    /**
     * Dot i belongs to page i; the page-change listener relies on this shared order.
     */
    private final List<View> guideViewList = new ArrayList<View>();

    public ChatBottomViewsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returns this view after attaching the frame, so viewpager and linear_group are found
        // inside this panel.
        View baseView = LayoutInflater.from(context).inflate(R.layout.layout_tongbaobottoms, this);
        ViewPager viewPager = (ViewPager) baseView.findViewById(R.id.viewpager);
        views.add(LayoutInflater.from(context).inflate(R.layout.layout_chatbottom_one, this, false));
        // Only the second page differs from the one-to-one panel, which is why the same first-page
        // ids appear in CELL_IDS.
        views.add(LayoutInflater.from(context).inflate(R.layout.layout_chatbottom_group_two, this, false));
        for (int i = 0; i < CELL_IDS.length; i++) {
            final int code = CELL_CODES[i];
            for (View page : views) {
                View cell = page.findViewById(CELL_IDS[i]);
                // A button id that neither page contains is skipped, so the tables may list more
                // ids than a given page has.
                if (cell == null) continue;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHeadIconClickListener != null) {
                            onHeadIconClickListener.onClick(code);
                        }
                    }
                });
            }
        }
        // The adapter serves the same two prebuilt views every time and only adds them to or
        // removes them from the container, so page state such as visibility persists across
        // swipes.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
        // Dots are built only after the adapter is set, and their count comes from views, giving
        // two dots with the first one selected.
        LinearLayout linearGroup = (LinearLayout) baseView.findViewById(R.id.linear_group);
        for (int i = 0; i < views.size(); i++) {
            View guideView = new View(context);
            guideView.setBackgroundResource(R.drawable.selector_guide_bg);
            guideView.setSelected(i == 0);
            LayoutParams lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.gudieview_width),
                    getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
            // Margins are in pixels, 10 on each side, while width and height come from dimension
            // resources.
            lp.setMargins(10, 0, 10, 0);
            linearGroup.addView(guideView, lp);
            guideViewList.add(guideView);
        }
        // Selects the dot whose index equals the new page and deselects every other dot.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < guideViewList.size(); i++) {
                    guideViewList.get(i).setSelected(i == position);
                }
            }
        });
    }

    public void setOnHeadIconClickListener(HeadIconSelectorView.OnHeadIconClickListener listener) {
        onHeadIconClickListener = listener;
    }
}
