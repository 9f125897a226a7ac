/*
 * Builds a two-page swipeable button panel inside itself and turns each button tap into an integer
 * code for a single listener. The constructor inflates the frame and both pages. It then attaches
 * a listener to each button in CELL_IDS that either page contains, hands the pages to the
 * ViewPager, and adds one indicator dot per page. The listener field is read at tap time, so it
 * can be set after construction or replaced later.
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
 * 聊天页底部"更多"面板：两页功能按钮，下方圆点指示当前页。每个按钮点击时把它的 FROM_* 代码交给
 * OnHeadIconClickListener（代码与 ChatPublicBottomViews 相同）。
 */
public class ChatBottomViews extends LinearLayout {

    public static final int FROM_CAMERA = 0;
    public static final int FROM_GALLERY = 2;
    public static final int FROM_REDPACKET = 4;
    public static final int FROM_TRANSFER = 5;
    public static final int FROM_LOCATION = 6;
    public static final int FROM_FILE = 7;
    public static final int FROM_VIDEIO = 8;
    public static final int FROM_AA = 9;
    public static final int READ_DELETE = 10;
    public static final int READ_CALLVIDEO = 11;
    public static final int FROM_COLACTION = 13;
    public static final int FROM_FRIENDMP = 14;
    public static final int FROM_AUDIO_TXT = 15;
    public static final int FROM_VOICE_TXT = 16;

    /** 按钮 id 与它报告的代码，一一对应 */
    private static final int[] CELL_IDS = {R.id.camera_group, R.id.image_bottom_group, R.id.red_packet,
            R.id.transfer_group, R.id.location_layout, R.id.send_file, R.id.video_layout, R.id.aa_group,
            R.id.read_delete_group, R.id.callvideo, R.id.ll_voice_call, R.id.callaction_group,
            R.id.friend_mp, R.id.audio_txt};
    /**
     * Must keep the same length and order as CELL_IDS, because entry i of one pairs with entry i
     * of the other. For example, R.id.ll_voice_call at index 10 reports FROM_VOICE_TXT (16), not
     * READ_CALLVIDEO.
     */
    private static final int[] CELL_CODES = {FROM_CAMERA, FROM_GALLERY, FROM_REDPACKET, FROM_TRANSFER,
            FROM_LOCATION, FROM_FILE, FROM_VIDEIO, FROM_AA, READ_DELETE, READ_CALLVIDEO, FROM_VOICE_TXT,
            FROM_COLACTION, FROM_FRIENDMP, FROM_AUDIO_TXT};

    private HeadIconSelectorView.OnHeadIconClickListener onHeadIconClickListener;
    /**
     * Holds the two pages, in swipe order. The adapter reads its size and entries on every call
     * rather than copying them.
     */
    public List<View> views = new ArrayList<View>();
    public ViewPager viewPager;
    /** 视频通话按钮，聊天页默认隐藏 */
    public LinearLayout callvideo;
    /**
     * One dot per page, in the same order, so dot i tracks page i.
     */
    private final List<View> guideViewList = new ArrayList<View>();

    public ChatBottomViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Given a root and attach set to true, inflate adds the layout to this view and returns
        // this view itself. Lookups on baseView therefore search the whole panel.
        View baseView = LayoutInflater.from(context).inflate(R.layout.layout_tongbaobottoms, this);
        viewPager = (ViewPager) baseView.findViewById(R.id.viewpager);
        // Pages are inflated against this only for layout params and are not attached, since the
        // ViewPager adds and removes them itself.
        views.add(LayoutInflater.from(context).inflate(R.layout.layout_chatbottom_one, this, false));
        views.add(LayoutInflater.from(context).inflate(R.layout.layout_chatbottom_two, this, false));
        for (int i = 0; i < CELL_IDS.length; i++) {
            // Copied into a final local so each anonymous listener reports its own code instead of
            // a loop index read later.
            final int code = CELL_CODES[i];
            for (View page : views) {
                View cell = page.findViewById(CELL_IDS[i]);
                // An id found on neither page is skipped. An id found on both pages gets a
                // listener on each.
                if (cell == null) continue;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onHeadIconClickListener != null) {
                            onHeadIconClickListener.onClick(code);
                        }
                    }
                });
                // callvideo stays null if neither page holds R.id.callvideo. A view with that id
                // that is not a LinearLayout would throw ClassCastException here.
                if (CELL_IDS[i] == R.id.callvideo) {
                    callvideo = (LinearLayout) cell;
                }
            }
        }
        // Each page view is created once; the pager only adds it to the container or removes it,
        // and matches pages by identity.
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
        // Has to run after views is filled and the adapter is set, because it counts pages from
        // views and registers its listener on viewPager.
        addGuideView((LinearLayout) baseView.findViewById(R.id.linear_group), context);
    }

    public void setOnHeadIconClickListener(HeadIconSelectorView.OnHeadIconClickListener listener) {
        onHeadIconClickListener = listener;
    }

    private void addGuideView(LinearLayout linearGroup, Context context) {
        for (int i = 0; i < views.size(); i++) {
            View guideView = new View(context);
            guideView.setBackgroundResource(R.drawable.selector_guide_bg);
            guideView.setSelected(i == 0);
            LayoutParams lp = new LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.gudieview_width),
                    getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
            // setMargins takes raw pixels, so the 10 px gap on each side does not scale with
            // density, unlike the dot size read from dimens.
            lp.setMargins(10, 0, 10, 0);
            linearGroup.addView(guideView, lp);
            guideViewList.add(guideView);
        }
        // On every page change exactly one dot is selected, so the selector background marks the
        // current page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < guideViewList.size(); i++) {
                    guideViewList.get(i).setSelected(i == position);
                }
            }
        });
    }
}
