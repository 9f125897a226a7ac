/*
 * Bottom panel for the public-account chat screen. It inflates a pager layout and a single page of
 * action buttons, and reports each button tap to one listener as a fixed int code. Construction
 * has a set order: the views list is created first, then findView inflates and fills it, sets the
 * pager adapter and builds the page dots, and only then does init attach click listeners to the
 * buttons that findView located. Dot selection follows the pager's selected page.
 */
package com.cyleto.im.samimpro.publicCode;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.adapters.FragmentAdapter;
import com.cyleto.im.samimpro.uis.widgets.HeadIconSelectorView;

import java.util.ArrayList;
import java.util.List;

public class ChatPublicBottomViews extends LinearLayout {

    public FragmentAdapter adapter;
    private View baseView;
    /**
     * Null until setOnHeadIconClickListener is called; taps made before then are silently ignored.
     */
    private HeadIconSelectorView.OnHeadIconClickListener onHeadIconClickListener;
    /**
     * Pages shown by the pager, in order; findView adds exactly one.
     */
    public List<View> views;
    public ViewPager viewPager;
    /**
     * Container for the page-indicator dots that addGuideView creates.
     */
    private LinearLayout bottomgrop;
    private LinearLayout imageGroup;
    private LinearLayout fileGrop;
    private LinearLayout cameraGroup;
    private LinearLayout redpacketGroup;
    private LinearLayout phraseGroup;
    private LinearLayout locationLayout;
    private LinearLayout videoLayout;
    public LinearLayout send_video;
    public LinearLayout ll_voice_call;

    /**
     * Codes passed to the listener. Each button in init sends a fixed one, e.g. the camera button
     * sends 0 and the gallery button sends 2.
     */
    public static final int FROM_CAMERA = 0;
    public static final int FROM_GALLERY = 2;
    public static final int FROM_PHRASE = 3;
    public static final int FROM_REDPACKET = 4;
    public static final int FROM_TRANSFER = 5;
    public static final int FROM_LOCATION = 6;
    public static final int FROM_FILE = 7;
    public static final int FROM_VIDEIO = 8;
    public static final int FROM_AA = 9;
    public static final int READ_DELETE = 10;
    public static final int READ_CALLVIDEO = 11;
    public static final int READ_CALLVOICE = 12;
    public static final int FROM_COLACTION = 13;
    public static final int FROM_FRIENDMP = 14;
    public static final int FROM_AUDIO_TXT = 15;
    public static final int FROM_VOICE_TXT = 16;
    public static final int FROM_VIDEO_TXT = 17;
    public LinearLayout audio_txt;
    public LinearLayout callvideo;
    public LinearLayout collaction;
    public LinearLayout friend_mp;

    /**
     * views must exist before findView adds the page to it. init must follow findView, because
     * every button field it uses is still null until findView assigns it.
     */
    public ChatPublicBottomViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        views = new ArrayList<View>();
        findView(context);
        init(context);
    }

    private void init(final Context mContext) {
        // The listener is checked at tap time, not here, so setting it after construction still
        // works.
        cameraGroup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_CAMERA);
                }
            }
        });

        imageGroup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_GALLERY);
                }
            }
        });

        phraseGroup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_PHRASE);
                }
            }
        });

        redpacketGroup.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_REDPACKET);
                }
            }
        });
        locationLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_LOCATION);
                }
            }
        });
        // send_video sends FROM_VIDEO_TXT (17), while videoLayout below sends FROM_VIDEIO (8).
        send_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeadIconClickListener != null) {
                    onHeadIconClickListener.onClick(FROM_VIDEO_TXT);
                }
            }
        });
        // Sends FROM_VOICE_TXT (16).
        ll_voice_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeadIconClickListener != null) {
                    onHeadIconClickListener.onClick(FROM_VOICE_TXT);
                }
            }
        });
        fileGrop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_FILE);
                }
            }
        });
        videoLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_VIDEIO);
                }
            }
        });
        collaction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_COLACTION);
                }
            }
        });
        friend_mp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_FRIENDMP);
                }
            }
        });
        audio_txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeadIconClickListener != null) {

                    onHeadIconClickListener.onClick(FROM_AUDIO_TXT);
                }
            }
        });
    }

    private void findView(Context mContext) {
        // Because a root is given, the layout is attached to this panel and inflate returns the
        // panel itself, so baseView is this.
        baseView = LayoutInflater.from(mContext).inflate(R.layout.layout_tongbaobottoms, this);
        viewPager = (ViewPager) baseView.findViewById(R.id.viewpager);
        bottomgrop = (LinearLayout) baseView.findViewById(R.id.linear_group);
        // attachToRoot is false, so the page takes layout params from this panel without being
        // added to it; the pager adds it later in instantiateItem.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_publicbottom, this, false);
        views.add(v);
        // Buttons are searched in the detached page v, because baseView's hierarchy does not
        // contain them yet.
        imageGroup = (LinearLayout) v.findViewById(R.id.image_bottom_group);
        cameraGroup = (LinearLayout) v.findViewById(R.id.camera_group);
        phraseGroup = (LinearLayout) v.findViewById(R.id.phrase_group);
        redpacketGroup = (LinearLayout) v.findViewById(R.id.red_packet);
        locationLayout = (LinearLayout) v.findViewById(R.id.location_layout);
        videoLayout = (LinearLayout) v.findViewById(R.id.video_layout);
        fileGrop = (LinearLayout) v.findViewById(R.id.send_file);
        send_video = (LinearLayout) v.findViewById(R.id.send_video);
        ll_voice_call = (LinearLayout) v.findViewById(R.id.ll_voice_call);
        collaction = (LinearLayout) v.findViewById(R.id.callaction_group);
        friend_mp = (LinearLayout) v.findViewById(R.id.friend_mp);
        audio_txt = (LinearLayout) v.findViewById(R.id.audio_txt);
        // Set after the page is added, so getCount is already 1 when the pager first queries it.
        mypageradapter = new Mypageradapter();
        viewPager.setAdapter(mypageradapter);
        // Run after views is filled, because it adds one dot per page.
        addGuideView(bottomgrop, mContext);
    }

    public void setOnHeadIconClickListener(HeadIconSelectorView.OnHeadIconClickListener listener) {
        onHeadIconClickListener = listener;
    }

    /**
     * Serves the prebuilt page views directly and uses each view as its own page key.
     */
    class Mypageradapter extends PagerAdapter {

        @Override
        public int getCount() {

            return views.size();
        }

        /**
         * Removes the page view at that position from the pager. The view stays in views, so
         * instantiateItem can add it back later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Adds the stored page view to the pager and returns that same view as the key that
         * isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            // Identity comparison works because instantiateItem returns the view itself.
            return arg0 == arg1;
        }
    }

    /**
     * Assigned in findView before it is set on the pager.
     */
    private Mypageradapter mypageradapter;

    /**
     * Dots in page order; index i is the dot for page i.
     */
    private List<View> guideViewList = new ArrayList<View>();

    private void addGuideView(LinearLayout linearGroup, Context mContext) {
        // Only this list is cleared here; the dots are added to linearGroup as new children.
        guideViewList.clear();
        // Adds one dot per page in views, and only dot 0 starts selected.
        for (int i = 0; i < views.size(); i++) {

            Log.i("info", "111==" + i);
            View guideView = new View(mContext);
            guideView.setBackgroundResource(R.drawable.selector_guide_bg);
            guideView.setSelected(i == 0 ? true : false);
            // Dot width and height come from dimension resources, while setMargins takes raw
            // pixels, so the 10 on each side is not density-scaled.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.gudieview_width),
                    getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
            lp.setMargins(10, 0, 10, 0);
            linearGroup.addView(guideView, lp);
            guideViewList.add(guideView);
        }
        // Adds one more page listener to the pager on every call.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Selects only the dot whose index equals the page.
                for (int i = 0; i < guideViewList.size(); i++) {
                    View t = guideViewList.get(i);
                    // Example: after a swipe to page 1, dot 0 is deselected and dot 1 selected.
                    // With the single page here, only dot 0 is ever selected.
                    t.setSelected(i == arg0);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
}
