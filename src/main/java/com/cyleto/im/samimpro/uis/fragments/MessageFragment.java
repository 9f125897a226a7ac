/*
 * Shows the conversation list. A background loader reads stored MessageEntivity rows and keeps one
 * row per aggregated notice kind plus every conversation, pinned ones first. It filters and
 * de-duplicates them into messageEntivities, then posts the Integer 1004 on EventBus, whose
 * main-thread handler copies the result into messageEntivities2, the list behind MessageAdpter
 * inside a header-and-footer wrapper. Reloads come from EventBus events, from the long-press menu
 * (mark read, delete, pin through PGService) and from a one-second poll that runs while resumed
 * and only when message events arrived since the last load. The wrapper's header is a pull-down
 * strip of shortcut icons driven by the scroll listener, and its footer pads short lists out to
 * the list's height.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alibaba.fastjson.JSON;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.AiteEntivity;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MessageEntivity;
import com.cyleto.im.samimpro.entities.TipEntity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.publicCode.ChatPublicActivity;
import com.cyleto.im.samimpro.uis.activities.AccountActivity;
import com.cyleto.im.samimpro.uis.activities.ChatActivity;
import com.cyleto.im.samimpro.uis.activities.ChatGroupActivity;
import com.cyleto.im.samimpro.uis.activities.GroupTransActivity;
import com.cyleto.im.samimpro.uis.activities.MainActivity;
import com.cyleto.im.samimpro.uis.activities.MyWebViewManageActivity;
import com.cyleto.im.samimpro.uis.activities.NewFriendsActivity;
import com.cyleto.im.samimpro.uis.activities.NewsDetailActivity;
import com.cyleto.im.samimpro.uis.activities.ServiceNotificationActivity;
import com.cyleto.im.samimpro.uis.activities.SystemNoticeListActivity;
import com.cyleto.im.samimpro.uis.adapters.MessageAdpter;
import com.cyleto.im.samimpro.uis.beans.PublicCodeBean;
import com.cyleto.im.samimpro.uis.beans.SessionBean;
import com.cyleto.im.samimpro.uis.beans.TopSmallBean;
import com.cyleto.im.samimpro.uis.presenters.MsgLinearLayoutManager;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
import com.cyleto.im.samimpro.utils.EventBusTypeObject;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.downlist.CommonAdapter;
import com.cyleto.im.samimpro.view.downlist.ExtendHeadAdapter;
import com.cyleto.im.samimpro.view.downlist.ExtendListHeaderNew;
import com.cyleto.im.samimpro.view.downlist.MyRecyclerView;
import com.cyleto.im.samimpro.view.downlist.UIHelper;
import com.tencent.android.tpush.XGPushTextMessage;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.ThreadManager;
import com.yuyh.library.utils.toast.ToastUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Conversation-list screen. It is also the click and content-click listener of its own adapter,
 * and it subscribes on the main thread to several EventBus event classes. Both EventBusTypeObject
 * subscribers receive every object of that class and filter it by type code. The same goes for the
 * Integer subscriber, which reacts only to 1003 and 1004.
 */
public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MessageAdpter.MessageListClickListener, MessageAdpter.OncontentClicklistener {

    private static final String TAG = "MessageFragment";
    /**
     * The list view. After initTopDownList it holds the HeaderAndFooterWrapper, so adapter
     * positions are one higher than indexes into messageEntivities2 because of the single header.
     */
    MyRecyclerView messageList;
    private MessageAdpter mMessageAdpter;
    private PGService mPGservice;
    /**
     * Working list of the background loader. getDataAtThread clears and refills it on an executor
     * thread, and showNum copies it into messageEntivities2 when 1004 arrives.
     */
    private List<MessageEntivity> messageEntivities = new ArrayList<>();
    /**
     * List the adapter renders. It is refilled from messageEntivities in showNum and edited in
     * place by the image, remark and menu handlers. Click and menu handlers index it after
     * subtracting the header count.
     */
    private List<MessageEntivity> messageEntivities2 = new ArrayList<>();
    private PopupMenu popupMenu;
    private Menu menu;
    private UserEntivity mUserEntivity;
    /**
     * Sum of messageNum over every stored row whose fromid is the current user, recomputed at the
     * end of each load.
     */
    private int num = 0;
    ExtendListHeaderNew mExtendListHeader;
    RecyclerView listHeader;
    HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    View footView;
    View inner;
    /**
     * While true, adapterUpdateHight does nothing. Pause, hide and becoming invisible set it, and
     * refresh clears it.
     */
    private boolean isPause = false;

    @Override
    public void onResume() {
        super.onResume();
        // Reads mMessageAdpter, so init must already have created the adapter.
        searchAiteNums();
        refresh();
        // Starts the poll one second after resuming. onPause removes pending posts of the same
        // runnable, which stops the self-reposting chain until the next resume.
        dataRefreshHandler.postDelayed(dataRefreshRunnable, 1000);
    }

    private void refresh() {
        // The flag is cleared first, otherwise adapterUpdateHight would skip the notify and the
        // footer resize.
        isPause = false;
        Log.i("wgd0610", "onGroupHeadEvent: ============0004=============");
        adapterUpdateHight();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        dataRefreshHandler.removeCallbacks(dataRefreshRunnable);
    }

    /**
     * Covers show and hide through fragment transactions. setUserVisibleHint below covers pager
     * visibility. Both apply the same rule: visible means refresh, hidden means pause.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        } else {
            isPause = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
        } else {
            isPause = true;
        }
    }

    /**
     * Sets the adapter's flag to whether at least one AiteEntivity row is stored. The iterator
     * from findAll has a next element only when the table is non-empty.
     */
    private void searchAiteNums() {
        if (AiteEntivity.findAll(AiteEntivity.class).hasNext()) {
            Log.i("info", "有@消息了");
            mMessageAdpter.setAiting(true);
        } else {
            Log.i("info", "没有@消息了");
            mMessageAdpter.setAiting(false);
        }
    }

    Handler dataRefreshHandler = new Handler();
    /**
     * True from the moment a load starts on its worker until showNum applies the result, or until
     * the worker finds no user. The poll skips starting a load while it is set.
     */
    boolean isGetLocaling = false;
    /**
     * Incremented by onImMessageEvent for each message event that does not force an immediate
     * load. The second counter records the value seen when the last load started, so a higher
     * first counter means messages arrived since then. For example, three events in a burst take
     * the counters from 0/0 to 3/0. The next tick then starts one load, which sets the second
     * counter to 3, and later ticks do nothing until another event arrives.
     */
    int isNeetRefreshNum = 0;
    int isNeetRefreshNum2 = 0;
    // Polls every second and reloads the list when new messages arrived since the last load
    Runnable dataRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A burst of events between two ticks triggers a single reload instead of one per
            // event. A load already running is not duplicated.
            if (isNeetRefreshNum > isNeetRefreshNum2) {
                if (!isGetLocaling) {
                    getDataAtThread(null);
                }
            }
            // The runnable re-posts itself whether or not it loaded. Only removeCallbacks in
            // onPause ends the cycle.
            dataRefreshHandler.postDelayed(dataRefreshRunnable, 1000);
        }
    };

    @Override
    public void init(Bundle bundle) {
        mPGservice = PGService.getInstance();
        // Registering the same subscriber twice makes EventBus throw, so the check guards repeated
        // init calls. onDestroy is the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MsgLinearLayoutManager manager = new MsgLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(manager);
        // The adapter is bound to messageEntivities2, which is empty at this point. It is set on
        // the list here, and initTopDownList then replaces it with a wrapper around it.
        mMessageAdpter = new MessageAdpter(getActivity(), messageEntivities2);
        mMessageAdpter.setItemClickListener(this);
        messageList.setAdapter(mMessageAdpter);
        ((SimpleItemAnimator) messageList.getItemAnimator()).setSupportsChangeAnimations(false);
        // May be null. getDataAtThread then looks the user up again from the database before
        // loading.
        mUserEntivity = ToolsUtils.getUser();
        Log.i("MessageFragment", "showNum: ==goto===getDataAtThread===004=======");
        mMessageAdpter.setOncontentClicklistener(this);
        // Must run before the first load so that the wrapper and the footer views exist when
        // showNum calls adapterUpdateHight.
        initTopDownList(manager);
        getDataAtThread(null);
    }

    /**
     * Notifies the wrapper rather than MessageAdpter because the wrapper is what the list holds,
     * and its positions include the header and footer. Any exception from the notify or the resize
     * is printed and dropped.
     */
    private void adapterUpdateHight() {
        if (!isPause) {
            try {
                if (mHeaderAndFooterWrapper != null) {
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                }
                updateInner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Estimates the rows' total height as 66dp per entry and pads the footer's inner view with
     * whatever list height remains. Example: at 3 px per dp a row is 198 px, so 3 rows in a 1000
     * px list give 594 px and a spacer of 406 px with the footer shown. With 6 rows (1188 px) the
     * spacer is set to 0 and the footer hidden. The padded content is never shorter than the list,
     * so it can still be scrolled far enough to keep the header out of view.
     */
    private void updateInner() {
        try {
            if (UIHelper.dip2px(66) * messageEntivities2.size() < messageList.getHeight()) {
                ViewGroup.LayoutParams layoutParams = inner.getLayoutParams();
                layoutParams.height = messageList.getHeight() - UIHelper.dip2px(66) * messageEntivities2.size();
                inner.setLayoutParams(layoutParams);
                footView.setVisibility(View.VISIBLE);
            } else {
                try {
                    ViewGroup.LayoutParams layoutParams = inner.getLayoutParams();
                    layoutParams.height = 0;
                    inner.setLayoutParams(layoutParams);
                    footView.setVisibility(View.GONE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Wraps the adapter with one header (the pull-down strip) and one footer (the spacer). This
     * fixes the header count at 1, which the click and long-click handlers subtract from adapter
     * positions. It then wires the scroll behaviour and fills the header's horizontal shortcut
     * list.
     */
    private void initTopDownList(LinearLayoutManager layoutManager) {
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mMessageAdpter);
        // Inflating against messageList without attaching gives the header and footer the list's
        // layout params. The list still adds them itself through the wrapper.
        final View headView = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_header_layout, messageList, false);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_view_footer_layout, messageList, false);
        mHeaderAndFooterWrapper.addHeaderView(headView);
        mHeaderAndFooterWrapper.addFootView(footView);
        messageList.setAdapter(mHeaderAndFooterWrapper);
        mHeaderAndFooterWrapper.notifyDataSetChanged();

        mExtendListHeader = (ExtendListHeaderNew) headView.findViewById(R.id.extend_header);
        inner = footView.findViewById(R.id.inner);
        // The list view needs the header so it can drive the pull state itself.
        messageList.setExtendListHeader(mExtendListHeader);

        // Runs after layout, once the list's height is known. It sizes the header to 40% of the
        // list, for example 400 px for a 1000 px list. It then scrolls so adapter position 1, the
        // first message row, sits at the top with the header hidden. The listener removes itself
        // only when every step succeeds; if one throws, it stays attached and tries again on the
        // next layout pass.
        messageList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    updateInner();
                    ViewGroup.LayoutParams layoutParams = mExtendListHeader.getLayoutParams();
                    layoutParams.height = (int) (messageList.getHeight() * 0.4);
                    mExtendListHeader.setLayoutParams(layoutParams);
                    layoutManager.scrollToPositionWithOffset(1, 0);
                    messageList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Turns scroll offsets into pull progress. While the header is the first visible item,
        // child index 1 is the view right below it, and that view's top equals how much of the
        // header is exposed. Any other first item resets the header.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                View view = layoutManager.getChildAt(1);
                if (firstVisiblePosition != 0) {
                    mExtendListHeader.onReset();
                }
                Log.i("wgdinfo", "onScrolled: ========firstVisiblePosition===========" + firstVisiblePosition);
                if (firstVisiblePosition == 0 && view != null) {
                    if (view.getTop() >= 0) {
                        // Negative tops mean the header is still fully hidden, so only pulls of
                        // zero or more are reported.
                        mExtendListHeader.onPull(view.getTop());
                    }
                    // Marks the pull as complete once the exposed part reaches the header's list
                    // size.
                    if (view.getTop() >= mExtendListHeader.getListSize()) {
                        mExtendListHeader.onArrivedListHeight();
                    }
                } else {
                    mExtendListHeader.setOldShowFalse();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("wgdinfo", "onScrollStateChanged: **************newState*************" + newState);
                try {
                    int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    View view = layoutManager.getChildAt(1);
                    if (newState == 0 && firstVisiblePosition == 0) {

                        Log.i("wgdinfo", "onScrollStateChanged: **************newState*************" + newState);
                        if (view.getTop() >= mExtendListHeader.getListSize()) {
                            int scroll = view.getTop() - mExtendListHeader.getListSize();
                            messageList.smoothScrollBy(0, scroll);
                        } else {
                            if (view.getTop() <= mExtendListHeader.getListSize() / 2) {
                                int scroll = view.getTop();
                                messageList.smoothScrollBy(0, scroll);
                            }
                        }
                    }

                    if (firstVisiblePosition == 0 && newState == 0) {
                        if (mExtendListHeader.getIsSuccess()) {
                            // Fires once, when the header reports success while idle at the top.
                            // setFinishFalse clears that state so the same pull does not vibrate
                            // again.
                            Vibrator vibrator = (Vibrator) getActivity().getSystemService("vibrator"); //获取系统震动服务
                            // Pattern: wait 100 ms, vibrate 400 ms. A repeat index of -1 plays it
                            // once.
                            vibrator.vibrate(new long[]{100, 400}, -1);
                            mExtendListHeader.setFinishFalse();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Six fixed shortcut entries, each a title and an icon, shown in a horizontal list inside
        // the header. The click handler below maps them by position.
        listHeader = mExtendListHeader.getRecyclerView();
        List<TopSmallBean> topSmallBeanList = new ArrayList<TopSmallBean>();
        topSmallBeanList.add(new TopSmallBean("购物商城", R.mipmap.top_small_1, ""));
        topSmallBeanList.add(new TopSmallBean("分类信息", R.mipmap.top_small_2, ""));
        topSmallBeanList.add(new TopSmallBean("SNS-OA", R.mipmap.top_small_3, ""));
        topSmallBeanList.add(new TopSmallBean("手机游戏", R.mipmap.top_small_4, ""));
        topSmallBeanList.add(new TopSmallBean("O2O外卖", R.mipmap.top_small_5, ""));
        topSmallBeanList.add(new TopSmallBean("更多", R.mipmap.top_small_6, ""));
        listHeader.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        listHeader.setAdapter(new ExtendHeadAdapter(topSmallBeanList).setItemClickListener(new CommonAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                // Every position opens MyWebViewManageActivity with mode 2. Positions 0 to 4 use
                // fixed addresses, and position 5 appends a path to App.loginUrl. Any other
                // position does nothing.
                switch (position) {
                    case 0:
                        MyWebViewManageActivity.start(getActivity(), 2, "http://s.app.portal.example/");
                        break;
                    case 1:
                        MyWebViewManageActivity.start(getActivity(), 2, "http://infos.mp.portal.example/");
                        break;
                    case 2:
                        MyWebViewManageActivity.start(getActivity(), 2, "http://oa.mp.portal.example/");
                        break;
                    case 3:
                        MyWebViewManageActivity.start(getActivity(), 2, "http://games.mp.portal.example/");
                        break;
                    case 4:

                        MyWebViewManageActivity.start(getActivity(), 2, "http://food.mp.portal.example");
                        break;
                    case 5:
                        MyWebViewManageActivity.start(getActivity(), 2, App.loginUrl + "wap/program");
                        break;

                }
            }
        }));


    }

    /**
     * Type 9020 asks for a full reload from the database. Other types are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateList(EventBusTypeData typeData) {
        if (typeData != null) {
            if (typeData.getType() == 9020) {
                getDataAtThread(null);
            }
        }
    }

    /**
     * For type 9003, the first entry of messageEntivities2 whose destid, as text, equals the
     * event's uid takes its image URL from the event's sessiontype field. The loop then stops. The
     * entry's fromType is not checked, so the first matching destid of any kind wins. The stored
     * row is not saved, so the next full load reads the image URL from the database again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupHeadEvent(EventBusTypeObject typeObject) {
        if (typeObject != null) {
            if (typeObject.getType() == 9003) {
                if (messageEntivities2 != null && messageEntivities2.size() > 0) {
                    for (int i = 0; i < messageEntivities2.size(); i++) {
                        MessageEntivity messageEntivity = messageEntivities2.get(i);
                        if (typeObject.getUid().equals("" + messageEntivity.getDestid())) {
                            messageEntivity.setImgUrl(typeObject.getSessiontype());
                            messageEntivities2.set(i, messageEntivity);
                            Log.i("wgd0610", "onGroupHeadEvent: ============0001=============");
                            adapterUpdateHight();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps a single stored system-notice row per user for pushed text messages. The row is found
     * by fromid = current user, uniqueness "______" and type 169. An existing row gets the new
     * text, the current time and an unread count raised by one. Otherwise a new row starts at 1.
     * Either way the row is pinned (istop 1), given fromType 6, saved, and then posted on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newsMessage(XGPushTextMessage message) {
        if (message != null) {
            MessageEntivity messageEntivity = null;
            List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and uniqueness=? and type=? ", ToolsUtils.getMyUserId(), "______", "169");
            if (messageEntivities != null && messageEntivities.size() > 0) {
                messageEntivity = messageEntivities.get(0);
                messageEntivity.setContent(message.getTitle());
                messageEntivity.setNick("系统通知");
                try {
                    messageEntivity.setTime(System.currentTimeMillis());
                    messageEntivity.setContent(message.getContent());
                    messageEntivity.setMessageNum(messageEntivity.getMessageNum() + 1L);
                    messageEntivity.setFromid(Long.parseLong(ToolsUtils.getMyUserId()));
                    // destid is set to the current time, so the row's destid changes with every
                    // push.
                    messageEntivity.setDestid(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                messageEntivity.setUniqueness("______");
                messageEntivity.setIstop(1);
                messageEntivity.setFromType(6);
                messageEntivity.setType(169);
                messageEntivity.save();
            } else {
                messageEntivity = new MessageEntivity();
                messageEntivity.setContent(message.getTitle());
                messageEntivity.setNick("系统通知");
                try {
                    messageEntivity.setTime(System.currentTimeMillis());
                    messageEntivity.setContent(message.getContent());
                    messageEntivity.setMessageNum(1L);
                    messageEntivity.setFromid(Long.parseLong(ToolsUtils.getMyUserId()));
                    messageEntivity.setDestid(System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                messageEntivity.setUniqueness("______");
                messageEntivity.setIstop(1);
                messageEntivity.setFromType(6);
                messageEntivity.setType(169);
                messageEntivity.save();
            }
            if (messageEntivity != null) {
                // The row posted here reaches onImMessageEvent in this fragment. With fromType 6
                // it only raises the event counter, and the poll reloads the list within about a
                // second.
                EventBus.getDefault().post(messageEntivity);
            } else {
                EventBus.getDefault().post(1003);
            }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiteEvent(String typeString) {
    }

    /**
     * fromType 1002 reloads at once with the entity, which takes the loader's branch that deletes
     * the newest matching row. Any other non-null entity is only counted, so the poll folds bursts
     * together. For example, ten messages in one second lead to one reload. A null entity is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessageEvent(MessageEntivity messageEntivity) {
        if (messageEntivity != null && messageEntivity.getFromType() == 1002) {
            getDataAtThread(messageEntivity);
        } else {
            if (messageEntivity != null) {
                isNeetRefreshNum++;
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_message;
    }

    private void updateOffLineMessageSize() {
    }

    /**
     * Merges one conversation into the lists on the IO1 executor. It reads the stored row for the
     * current user, the entity's destid and the entity's uniqueness, and adds pending session
     * counts to it unless its type is 68. It then replaces the matching entry in
     * messageEntivities2 and re-sorts. If no entry matched, it appends the entity to both lists
     * and sorts them. It ends by filtering messageEntivities the same way the loader does and
     * asking MainActivity, on the UI thread, to refresh its badge.
     */
    private void updateMessageUI(MessageEntivity messageEntivity) {
        ThreadManager.getIO1().execute(new Runnable() {
            @Override
            public void run() {
                List<MessageEntivity> entivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?", "" + ToolsUtils.getMyUserId(), messageEntivity.getDestid() + "", messageEntivity.getUniqueness());
                List<SessionBean> sessionBeans = SessionBean.find(SessionBean.class, "save_uid=?", ToolsUtils.getMyUserId());
                if (entivities != null && entivities.size() > 0) {
                    MessageEntivity messEntivity = entivities.get(0);
                    try {
                        if (messEntivity.getType() != 68) {
                            if (sessionBeans != null && sessionBeans.size() > 0) {
                                for (int i = 0; i < sessionBeans.size(); i++) {
                                    if (TextUtils.equals(sessionBeans.get(i).getFromId(), messEntivity.getDestid() + "")) {
                                        // Session counts are stored as text. A non-numeric count
                                        // throws, and the catch leaves any counts added before it
                                        // in place.
                                        messEntivity.setMessageNum(messEntivity.getMessageNum() + Long.parseLong(sessionBeans.get(i).getMsgCount()));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    boolean isAdd = false;
                    if (messageEntivities2 != null && messageEntivities2.size() > 0) {
                        for (int i = 0; i < messageEntivities2.size(); i++) {
                            // How an entry is matched depends on its fromType. For 3 it is
                            // uniqueness plus the current user as fromid. For 4 it is uniqueness
                            // alone. For anything else it is uniqueness, the current user and the
                            // same destid. Every matching entry is replaced and the list re-sorted
                            // after each replacement.
                            if (messageEntivities2.get(i).getFromType() == 3) {
                                if (messageEntivities2.get(i).getUniqueness().equals(messageEntivity.getUniqueness()) && ("" + messageEntivities2.get(i).getFromid()).equals("" + ToolsUtils.getMyUserId())) {
                                    messageEntivities2.set(i, messEntivity);
                                    List<MessageEntivity> messageEntivities2List = messageEntivities2;
                                    if (messageEntivities2 == null) {
                                        messageEntivities2List = new ArrayList<>();
                                    }

                                    Collections.sort(messageEntivities2List, new ComparatorValues());
                                    isAdd = true;
                                } else {
                                    continue;
                                }
                            } else if (messageEntivities2.get(i).getFromType() == 4) {
                                if (messageEntivities2.get(i).getUniqueness().equals(messageEntivity.getUniqueness())) {
                                    messageEntivities2.set(i, messEntivity);
                                    List<MessageEntivity> messageEntivities2List = messageEntivities2;
                                    if (messageEntivities2 == null) {
                                        messageEntivities2List = new ArrayList<>();
                                    }
                                    Collections.sort(messageEntivities2List, new ComparatorValues());
                                    isAdd = true;
                                } else {
                                    continue;
                                }
                            } else {
                                if (messageEntivities2.get(i).getUniqueness().equals(messageEntivity.getUniqueness()) && ("" + messageEntivities2.get(i).getFromid()).equals("" + ToolsUtils.getMyUserId()) && ("" + messageEntivities2.get(i).getDestid()).equals("" + messageEntivity.getDestid())) {
                                    messageEntivities2.set(i, messEntivity);
                                    List<MessageEntivity> messageEntivities2List = messageEntivities2;
                                    if (messageEntivities2 == null) {
                                        messageEntivities2List = new ArrayList<>();
                                    }
                                    Collections.sort(messageEntivities2List, new ComparatorValues());
                                    isAdd = true;
                                } else {
                                    continue;
                                }
                            }

                        }
                    }
                    // Without a match, the entity passed in is appended rather than the stored
                    // row, and both lists are then ordered with ComparatorValues.
                    if (!isAdd) {
                        try {
                            messageEntivities.add(messageEntivity);
                            messageEntivities2.add(messageEntivity);
                            List<MessageEntivity> messageEntivitiesList = messageEntivities;
                            if (messageEntivities == null) {
                                messageEntivitiesList = new ArrayList<>();
                            }
                            List<MessageEntivity> messageEntivities2List = messageEntivities2;
                            if (messageEntivities2 == null) {
                                messageEntivities2List = new ArrayList<>();
                            }
                            Collections.sort(messageEntivitiesList, new ComparatorValues());
                            Collections.sort(messageEntivities2List, new ComparatorValues());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                // Applies the same rules as getDataAtThread: unknown friends and orphaned groups
                // are deleted, duplicates by fromid, destid and uniqueness are dropped, and
                // session counts are added. The filtered rows then replace messageEntivities.
                List<MessageEntivity> listMessage = new ArrayList<>();
                for (int i = 0; i < messageEntivities.size(); i++) {
                    if (messageEntivities.get(i) != null) {
                        //判断是否为好友
                        if (messageEntivities.get(i).getFromType() == 1) {
                            if (messageEntivities.get(i).getDestid() == 0 || ("" + messageEntivities.get(i).getDestid()).equals("null") || ("" + messageEntivities.get(i).getDestid()).equals("")) {
                                continue;
                            }
                            List<ImFriendEntivity> imFriendEntivities = ImFriendEntivity.find(ImFriendEntivity.class, "id=?", messageEntivities.get(i).getDestid() + "");
                            if (imFriendEntivities == null || imFriendEntivities.size() <= 0) {
                                messageEntivities.get(i).delete();
                                NotificationManager notification = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
                                notification.cancel((int) messageEntivities.get(i).getDestid());

                                continue;
                            }
                        }
                        //判断是不是群
                        if (messageEntivities.get(i).getFromType() == 2) {
                            ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, messageEntivities.get(i).getDestid());
                            if ((sessionBeans == null || sessionBeans.size() == 0) && (imGroupEntivity == null || imGroupEntivity.getId() == null || ("" + imGroupEntivity.getId()).equals("null") || ("" + imGroupEntivity.getId()).equals(""))) {
                                messageEntivities.get(i).delete();
                                continue;
                            }
                        }

                        //避免同一条消息重复
                        boolean isHave = false;
                        for (MessageEntivity message : listMessage) {
                            if (TextUtils.equals("" + message.getFromid(), "" + messageEntivities.get(i).getFromid()) && TextUtils.equals("" + message.getDestid(), "" + messageEntivities.get(i).getDestid()) && TextUtils.equals(message.getUniqueness() + "", "" + messageEntivities.get(i).getUniqueness() + "")) {
                                isHave = true;
                            }
                        }
                        if (!isHave) {
                            try {
                                if (sessionBeans != null && sessionBeans.size() > 0) {
                                    for (int j = 0; j < sessionBeans.size(); j++) {
                                        if (TextUtils.equals(sessionBeans.get(j).getFromId(), messageEntivities.get(i).getDestid() + "")) {
                                            messageEntivities.get(i).setMessageNum(messageEntivities.get(i).getMessageNum() + Long.parseLong(sessionBeans.get(j).getMsgCount()));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            listMessage.add(messageEntivities.get(i));
                        }
                    }
                }

                messageEntivities.clear();
                messageEntivities.addAll(listMessage);
                // showActivityMsgNum touches the activity's views, so it is run on the UI thread
                // instead of this executor thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) getActivity()).showActivityMsgNum();
                    }
                });
            }
        });
    }

    @Override
    public void onMessageListClick(View view, int position) {
        // The adapter position is passed through unchanged, and doclickitem subtracts the header.
        doclickitem(position);
    }

    /**
     * For fromType 3 with message type 7, it deletes every stored row between the message's fromid
     * and destid whose from_type is 1, then reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImessageThread(ImMessage message) {
        if (message.getFromType() == 3 && message.getMessageType() == 7) {
            Log.i(TAG, "onImessageThread: 这里是删除操作啊");
            MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and destid=? and from_type=?",
                    "" + message.getFromid(), "" + message.getDestid(), "1");
            Log.i(TAG, "showNum: ==goto===getDataAtThread===002=======");
            getDataAtThread(null);
        }
    }

    @Override
    public void onMessageLongListClick(View view, int positin) {
        // Converts the adapter position to a list index by subtracting the header count. For
        // example, position 3 with one header opens the menu for messageEntivities2 index 2.
        initMenu(view, false, 0, positin - (mHeaderAndFooterWrapper == null ? 0 : mHeaderAndFooterWrapper.getHeadersCount()));

    }

    /**
     * Builds a popup menu for one conversation. The first item's title depends on the unread
     * count. The second item gets a pin or unpin title and is hidden for fromType 3. Clicks are
     * dispatched by item id: add_contacts toggles read state, search_group deletes and scan
     * toggles pinning. topdownposition must already be an index into messageEntivities2 without
     * the header.
     */
    public void initMenu(View view, boolean isMysave, final int leftrightposition, final int topdownposition) {
        popupMenu = new PopupMenu(getContext(), view);
        menu = popupMenu.getMenu();
        getActivity().getMenuInflater().inflate(R.menu.popup_menu_mark, menu);
        final MenuItem addContactsItem = menu.getItem(0);
        final MenuItem searchGroupItem = menu.getItem(1);
        final MessageEntivity messageEntivity = messageEntivities2.get(topdownposition);
        // Captured when the menu opens, so the read toggle acts on the count shown then, even if a
        // reload changes it before the click.
        final long unReadnum = messageEntivity.getMessageNum();
        if (unReadnum != 0) {
            addContactsItem.setTitle(getActivity().getResources().getString(R.string.read_yes_bj));
        } else {
            addContactsItem.setTitle(getActivity().getResources().getString(R.string.read_no_bj));
        }

        if (messageEntivity.getFromType() == 3) {
            searchGroupItem.setVisible(false);
        } else {
            searchGroupItem.setVisible(true);
        }
        if (messageEntivity.getIstop() == 0) {
            searchGroupItem.setTitle(getActivity().getResources().getString(R.string.set_top_yes));
        } else {
            searchGroupItem.setTitle(getActivity().getResources().getString(R.string.set_top_no));
        }

        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add_contacts:
                        // Reloads the row by id so the database copy is changed instead of the
                        // list copy, which may include added session counts. It sets the count to
                        // 0 or 1, saves, and posts 1003, which triggers a full reload through
                        // showNum.
                        MessageEntivity messageEntivity1 = MessageEntivity.findById(MessageEntivity.class, messageEntivity.getId());
                        if (unReadnum != 0) {
                            messageEntivity1.setMessageNum(0L);
                        } else {
                            messageEntivity1.setMessageNum(1L);
                        }
                        messageEntivity1.save();
                        EventBus.getDefault().post(1003);
                        adapterUpdateHight();
                        break;
                    case R.id.search_group:
                        // For fromType 3, deletion covers all stored rows of that kind. Types 11,
                        // 52, 68 and 59 are limited to the same fromid, while types 39 and 1111111
                        // are deleted for every fromid. Other fromType 3 types delete nothing. Any
                        // other fromType deletes this row and the first session record for the
                        // current user and its destid. Every case then reloads.
                        if (messageEntivity.getFromType() == 3) {
                            if (messageEntivity.getType() == 11) {
                                MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and type=?", messageEntivity.getFromid() + "", "11");
                            } else if (messageEntivity.getType() == 39 | messageEntivity.getType() == 1111111) {
                                MessageEntivity.deleteAll(MessageEntivity.class, "type=? or type=?", "39", "1111111");
                            } else if (messageEntivity.getType() == 52) {
                                MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and type=?", messageEntivity.getFromid() + "", "52");
                            } else if (messageEntivity.getType() == 68) {
                                MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and type=?", messageEntivity.getFromid() + "", "68");
                            } else if (messageEntivity.getType() == 59) {
                                MessageEntivity.deleteAll(MessageEntivity.class, "fromid=? and type=?", messageEntivity.getFromid() + "", "59");
                            }
                        } else {
                            MessageEntivity.delete(messageEntivity);
                            List<SessionBean> sessionBeans = SessionBean.find(SessionBean.class, "save_uid=? and from_id=?",
                                    ToolsUtils.getMyUserId(), "" + messageEntivity.getDestid());
                            if (sessionBeans != null && sessionBeans.size() > 0) {
                                sessionBeans.get(0).delete();
                            }
                        }
                        Log.i(TAG, "showNum: ==goto===getDataAtThread===003=======");
                        getDataAtThread(null);
                        break;
                    case R.id.scan:
                        // Pinning is a server call, and the local rows are changed only in the
                        // call's success callback, via cancleTop or setTop.
                        if (messageEntivity.getIstop() == 1) {//setTop=1 置顶 ，setTop=0 去掉置顶
                            cancleTop("" + messageEntivity.getDestid(), messageEntivity.getFromType());
                        } else {
                            setTop("" + messageEntivity.getDestid(), messageEntivity.getFromType());
                        }
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Asks the server to pin a conversation, then on success marks the current user's rows for
     * that destid as pinned. The uniqueness used is "_" for type 1, "__" for type 2 and ""
     * otherwise. It then stores a TipEntity for the user, destination and type if none exists.
     * Both cases post 1003, which reloads the list. A failed call only shows the error text as a
     * toast and changes nothing locally.
     */
    public void setTop(final String destId, final int type) {
        final UserEntivity userEntivity = ToolsUtils.getUser();
        mPGservice.setTop(destId, "" + type, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                String dis = "";
                if (type == 1) {
                    dis = "_";
                } else if (type == 2) {
                    dis = "__";
                }
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?",
                        "" + userEntivity.getId(), destId, dis);
                for (int i = 0; i < messageEntivities.size(); i++) {
                    MessageEntivity messageEntivity = messageEntivities.get(i);
                    messageEntivity.setIstop(1);
                    messageEntivity.save();
                }
                List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?",
                        "" + userEntivity.getId(), destId, "" + type);
                if (tipEntities.size() > 0) {
                    EventBus.getDefault().post(1003);
                } else {
                    TipEntity tipEntity = new TipEntity();
                    tipEntity.setDestId(destId);
                    tipEntity.setUserId("" + userEntivity.getId());
                    tipEntity.setDestType(type);
                    tipEntity.save();
                    EventBus.getDefault().post(1003);
                }
            }

            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(ex.getDisplayMessage());
            }
        });
    }

    /**
     * Reverse of setTop. After the server accepts, it deletes every matching TipEntity, clears
     * istop on the current user's rows, using the same uniqueness mapping as setTop, and posts
     * 1003 to reload.
     */
    private void cancleTop(final String destId, final int type) {
        final UserEntivity userEntivity = ToolsUtils.getUser();
        mPGservice.cancleTop(destId, "" + type, ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity validateEntivity) {
                List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?",
                        "" + userEntivity.getId(), destId, "" + type);
                for (int i = 0; i < tipEntities.size(); i++) {
                    tipEntities.get(i).delete();
                }

                String dis = "";
                if (type == 1) {
                    dis = "_";
                } else if (type == 2) {
                    dis = "__";
                }
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?",
                        "" + userEntivity.getId(), destId, dis);
                for (int i = 0; i < messageEntivities.size(); i++) {
                    MessageEntivity messageEntivity = messageEntivities.get(i);
                    messageEntivity.setIstop(0);
                    messageEntivity.save();
                }
                EventBus.getDefault().post(1003);
            }

            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
            }
        });
    }

    /**
     * Sort order for conversation entries. A type 11 entry comes first, then types 39 and 1111111,
     * then pinned entries (istop 1), then the rest. Within the pinned and unpinned groups, newer
     * times come first. Example: a pinned entry at time 5 sorts before an unpinned one at time 9,
     * and of two unpinned entries at times 9 and 5, the one at 9 comes first.
     */
    public static final class ComparatorValues implements Comparator<MessageEntivity> {
        @Override
        public int compare(MessageEntivity messageEntivity1, MessageEntivity messageEntivity2) {
            // If reading a time throws, both times stay at 0, or only the first is read. The type
            // checks below still apply.
            long time1 = 0;
            long time2 = 0;
            try {
                time1 = messageEntivity1.getTime();
                time2 = messageEntivity2.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The type checks look at the first argument before the second. So when both entries
            // are of type 11, or both of type 39 or 1111111, the first argument is placed first.
            if (messageEntivity1.getType() == 11) {
                return -1;
            } else if (messageEntivity2.getType() == 11) {
                return 1;
            }
            if (messageEntivity1.getType() == 39 || messageEntivity1.getType() == 1111111) {
                return -1;
            }

            if (messageEntivity2.getType() == 39 || messageEntivity2.getType() == 1111111) {
                return 1;
            }
            if (messageEntivity1.getIstop() == 1) {
                if (messageEntivity2.getIstop() == 1) {
                    if (time1 < time2)
                        return 1;
                    else
                        return -1;
                } else {
                    return -1;
                }
            } else {
                if (messageEntivity2.getIstop() == 1) {
                    return 1;
                } else {
                    if (time1 < time2)
                        return 1;
                    else
                        return -1;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Marks the row view as pressed for visual feedback, when that position is currently laid out,
     * then handles it as an ordinary item click.
     */
    @Override
    public void onclickcontent(int position) {
        View child = messageList.getLayoutManager().findViewByPosition(position);
        if (child != null) {
            child.setPressed(true);
        }
        doclickitem(position);
    }

    /**
     * Maps an adapter position to a conversation and opens the matching screen. Positions outside
     * the messageEntivities2 range, such as the header and the footer, are ignored. fromType 1
     * opens a one-to-one chat for a result with request code 1008, and fromType 2 opens a group
     * chat. Both pass the destid and the offline count set by the loader. The other kinds zero the
     * in-memory unread count before opening their screen.
     */
    private void doclickitem(int position) {
        int item = position - (mHeaderAndFooterWrapper == null ? 0 : mHeaderAndFooterWrapper.getHeadersCount());
        if (item < 0 || item >= messageEntivities2.size()) {
            return;
        }
        MessageEntivity messageEntivity = messageEntivities2.get(item);
        if (messageEntivity.getFromType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putLong("destid", messageEntivity.getDestid());
            bundle.putLong("notLineNum", messageEntivity.getMessageNumNotLine());
            startActivityForResult(ChatActivity.class, 1008, bundle);
        } else if (messageEntivity.getFromType() == 2) {
            Bundle bundle = new Bundle();
            bundle.putLong("groupid", messageEntivity.getDestid());
            bundle.putLong("notLineNum", messageEntivity.getMessageNumNotLine());
            startActivity(ChatGroupActivity.class, bundle, false);
        } else if (messageEntivity.getFromType() == 3) {
            // Within fromType 3 the screen depends on the message type. Type 11 opens the friend
            // requests without posting a reload. Types 39 and 1111111, types 52 and 59, and type
            // 68 each post 1003 first. Other types do nothing.
            if (messageEntivity.getType() == 11) {
                messageEntivity.setMessageNum(0L);
                startActivity(NewFriendsActivity.class);
            } else if ((messageEntivity.getType() == 39) | messageEntivity.getType() == 1111111) {

                messageEntivity.setMessageNum(0L);
                EventBus.getDefault().post(1003);
                startActivity(AccountActivity.class);

            } else if (messageEntivity.getType() == 52 || messageEntivity.getType() == 59) {
                messageEntivity.setMessageNum(0L);
                EventBus.getDefault().post(1003);
                startActivity(GroupTransActivity.class);
            } else if (messageEntivity.getType() == 68) {
                messageEntivity.setMessageNum(0L);
                EventBus.getDefault().post(1003);
                startActivity(ServiceNotificationActivity.class);
            }
        } else if (messageEntivity.getFromType() == 4) {
            messageEntivity.setMessageNum(0L);
            EventBus.getDefault().post(1003);
            startActivity(new Intent(getActivity(), NewsDetailActivity.class));

        } else if (messageEntivity.getFromType() == 5) {
            messageEntivity.setMessageNum(0L);
            EventBus.getDefault().post(1003);
            PublicCodeBean tabBean = new PublicCodeBean();
            tabBean.setName(messageEntivity.getNick());
            tabBean.setIsAdded("1");
            tabBean.setId(messageEntivity.getDestid() + "");
            ChatPublicActivity.start(getActivity(), tabBean);
        } else if (messageEntivity.getFromType() == 6) {
            messageEntivity.setMessageNum(0L);
            EventBus.getDefault().post(1003);
            SystemNoticeListActivity.start(getActivity());
        }
    }

    /**
     * For type 9001, the event names a conversation by uid and session type. "1" maps to
     * uniqueness "_", "2" to "__", and anything else to "". If the uid is a friend, the stored
     * row's nick becomes that friend's remark; the row is saved in either case. Every matching
     * entry in messageEntivities2 is then replaced by the saved row and the view refreshed. The
     * uid must parse as a long.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(EventBusTypeObject typeObject) {
        if (typeObject != null) {
            if (typeObject.getType() == 9001) {
                String uniqueness;
                if (typeObject.getSessiontype().equals("1")) {
                    uniqueness = "_";
                } else if (typeObject.getSessiontype().equals("2")) {
                    uniqueness = "__";
                } else {
                    uniqueness = "";
                }
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?", "" + ToolsUtils.getMyUserId(), typeObject.getUid(), uniqueness);
                if (messageEntivities != null && messageEntivities.size() > 0) {
                    MessageEntivity messageEntivity = messageEntivities.get(0);
                    ImFriendEntivity imFriendEntivity = ToolsUtils.getMyFriendForId(Long.parseLong(typeObject.getUid()));
                    if (imFriendEntivity != null && messageEntivity != null) {
                        messageEntivity.setNick(imFriendEntivity.getRemark());
                    }
                    messageEntivity.save();
                    if (messageEntivities2 != null && messageEntivities2.size() > 0) {
                        for (int i = 0; i < messageEntivities2.size(); i++) {
                            if (messageEntivities2.get(i).getUniqueness().equals(uniqueness) && ("" + messageEntivities2.get(i).getFromid()).equals("" + ToolsUtils.getMyUserId()) && ("" + messageEntivities2.get(i).getDestid()).equals(typeObject.getUid())) {
                                messageEntivities2.set(i, messageEntivity);
                                Log.i("wgd0610", "onGroupHeadEvent: ============0003=============");
                                adapterUpdateHight();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in init. The poll was already stopped by onPause.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds the conversation list on the IO1_2 executor. With null, it uses the current user's
     * rows. With an entity, it uses that entity's fromid, and for fromType 1002 it first deletes
     * the newest row and session between that fromid and destid. Both paths put single aggregated
     * notice rows first, then pinned rows, then the rest. The result is filtered, de-duplicated
     * and given session counts. The method ends by posting 1004 so showNum can apply it on the
     * main thread.
     */
    public void getDataAtThread(final MessageEntivity messageEntivity) {
        ThreadManager.getIO1_2().execute(new Runnable() {
            @Override
            public void run() {
                isGetLocaling = true;
                // The counter snapshot is taken when the load starts, so events arriving during
                // the load still count as newer and bring another poll-driven reload.
                isNeetRefreshNum2 = isNeetRefreshNum;
                if (messageEntivity == null) {
                    if (mUserEntivity == null) {
                        // Falls back to the logged-in user row for App.phone. Without one, the
                        // flag is cleared and the method returns without posting 1004, so the
                        // visible list stays unchanged.
                        List<UserEntivity> userEntivities = UserEntivity.find(UserEntivity.class, "login_state=? and mobile =?", "1", App.phone);
                        if (userEntivities.size() > 0) {
                            mUserEntivity = userEntivities.get(0);
                        }
                    }
                    if (mUserEntivity == null) {
                        isGetLocaling = false;
                        return;
                    }
                    // Pinned and unpinned conversations are read newest first in two queries,
                    // excluding the aggregated types 39, 11, 1111111, 52, 59 and 65. Adding the
                    // pinned list first puts pinned rows ahead of the others after de-duplication.
                    List<MessageEntivity> mesgEntivities =
                            MessageEntivity.find(MessageEntivity.class,
                                    "fromid=? and istop=? and type!=? and type!=? and type!=? and type!=? and type!=? and type!=?",
                                    new String[]{"" + mUserEntivity.getId(), "1", "39", "11", "1111111", "52", "59", "65"}, null, "time desc", null);
                    List<MessageEntivity> otherentivities = MessageEntivity.find(MessageEntivity.class,
                            "fromid=? and istop=? and type!=? and type!=? and type!=? and type!=? and type!=?and type!=?",
                            new String[]{"" + mUserEntivity.getId(), "0", "39", "11", "1111111", "52", "59", "65"}, null, "time desc", null);

                    // Friend-request rows (type 11) for the user, newest first. Only the first is
                    // used.
                    List<MessageEntivity> otherentivityss = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{"" + mUserEntivity.getId(), "11"}, null, "time desc", null);


                    // System rows are matched by uniqueness built from the current user's id plus
                    // "___" and have no fromid condition. Type 65 rows use a fixed uniqueness for
                    // all users.
                    List<MessageEntivity> syslist2 = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and type=? ", ToolsUtils.getMyUserId() + "___", "39");

                    List<MessageEntivity> syslist1 = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and type=? ", ToolsUtils.getMyUserId() + "___", "1111111");

                    List<MessageEntivity> syslist3 = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and type=? ", ToolsUtils.getMyUserId() + "___", "52");
                    List<MessageEntivity> syslist22 = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and type=? ", ToolsUtils.getMyUserId() + "___", "59");
                    List<MessageEntivity> h5list = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and type=? ", "____", "65");
                    // The system-notice row written by newsMessage. It is pinned and type 169 is
                    // not excluded above, so it also appears in the pinned query. De-duplication
                    // drops that second copy because fromid, destid and uniqueness are the same.
                    List<MessageEntivity> serviceNews = MessageEntivity.find(MessageEntivity.class, "fromid=? and uniqueness=? and type=? ", mUserEntivity.getId() + "", "______", "169");

                    messageEntivities.clear();
                    if (serviceNews.size() > 0) {
                        // Only one row per aggregated kind enters the list, taken from the end of
                        // its query result, except type 11, whose newest row comes first.
                        messageEntivities.add(serviceNews.get(serviceNews.size() - 1));
                    }

                    if (otherentivityss.size() > 0) {
                        messageEntivities.add(otherentivityss.get(0));
                    }
                    if (syslist2.size() > 0) {
                        messageEntivities.add(syslist2.get(syslist2.size() - 1));
                    }
                    if (syslist1.size() > 0) {
                        messageEntivities.add(syslist1.get(syslist1.size() - 1));
                    }
                    if (h5list.size() > 0) {
                        messageEntivities.add(h5list.get(h5list.size() - 1));
                    }
                    // Only the newer of the type 52 and type 59 entries is shown
                    if (syslist3.size() > 0) {
                        if (syslist22.size() > 0) {
                            try {
                                MessageEntivity systemMessage = syslist3.get(syslist3.size() - 1);
                                MessageEntivity agressMessage = syslist22.get(syslist22.size() - 1);
                                if (agressMessage.getTime() > systemMessage.getTime()) {
                                    messageEntivities.add(syslist22.get(syslist22.size() - 1));
                                } else {
                                    messageEntivities.add(syslist3.get(syslist3.size() - 1));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                messageEntivities.add(syslist3.get(syslist3.size() - 1));
                            }
                        } else {
                            messageEntivities.add(syslist3.get(syslist3.size() - 1));
                        }
                    } else if (syslist22.size() > 0) {
                        messageEntivities.add(syslist22.get(syslist22.size() - 1));
                    }
                    messageEntivities.addAll(mesgEntivities);
                    messageEntivities.addAll(otherentivities);
                } else {
                    if (messageEntivity.getFromType() == 1002) {
                        // The field now refers to the query result. It is cleared further down, so
                        // the rows read here serve only to find the newest one to delete.
                        messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=?", new String[]{"" + messageEntivity.getFromid(), "" + messageEntivity.getDestid()}, null, "time desc", null);
                        if (messageEntivities.size() > 0) {
                            // The newest row goes from the database along with the current user's
                            // first session record for its destid.
                            MessageEntivity.delete(messageEntivities.get(0));
                            List<SessionBean> sessionBeans = SessionBean.find(SessionBean.class, "save_uid=? and from_id=?",
                                    ToolsUtils.getMyUserId(), "" + messageEntivities.get(0).getDestid());
                            if (sessionBeans != null && sessionBeans.size() > 0) {
                                sessionBeans.get(0).delete();
                            }
                            messageEntivities.remove(messageEntivities.get(0));
                        }
                    }

                    // Same bucket layout as the null path, but built from the entity's fromid
                    // rather than the loaded user's id.
                    List<MessageEntivity> mesgEntivities = MessageEntivity.find(MessageEntivity.class,
                            "fromid=? and istop=?  and type!=? and type!=? and type!=? and type!=? and type!=?  and type!=?",
                            new String[]{"" + messageEntivity.getFromid(), "1", "11", "39", "1111111", "52", "59", "65"}, null, "time desc", null);
                    List<MessageEntivity> entivities2 = MessageEntivity.find(MessageEntivity.class,
                            "fromid=? and istop=?  and type!=? and type!=? and type!=? and type!=? and type!=?  and type!=?",
                            new String[]{"" + messageEntivity.getFromid(), "0", "11", "39", "1111111", "52", "59", "65"}, null, "time desc", null);

                    // Every list here is read newest first, so its first row is the one shown.
                    List<MessageEntivity> otherentivityss = MessageEntivity.find(MessageEntivity.class, "fromid=? and type=?", new String[]{"" + messageEntivity.getFromid(), "11"}, null, "time desc", null);
                    // Types 39 and 1111111 come from one query here, whereas the null path queries
                    // them separately and adds one row of each. The uniqueness condition applies
                    // to both types.
                    List<MessageEntivity> syslist2 = MessageEntivity.find(MessageEntivity.class,
                            "uniqueness=? and (type=? or type=?) ", new String[]{ToolsUtils.getMyUserId() + "___",
                                    "39", "1111111"}, null, "time desc", null);
                    List<MessageEntivity> syslist22 = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and type=? ", new String[]{ToolsUtils.getMyUserId() + "___", "52"}, null, "time desc", null);
                    List<MessageEntivity> syslist3 = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and type=? ", new String[]{ToolsUtils.getMyUserId() + "___", "59"}, null, "time desc", null);
                    List<MessageEntivity> h5list = MessageEntivity.find(MessageEntivity.class, "uniqueness=? and type=? ", new String[]{"____", "65"}, null, "time desc", null);
                    messageEntivities.clear();

                    if (otherentivityss.size() > 0) {
                        messageEntivities.add(otherentivityss.get(0));
                    }
                    if (syslist2.size() > 0) {
                        messageEntivities.add(syslist2.get(0));
                    }
                    try {
                        // Serializing for the log may throw, and the empty catch keeps logging
                        // from stopping the load.
                        Log.i("MessageFragment", "syslist5==" + JSON.toJSONString(h5list));
                    } catch (Exception e) {
                    }
                    if (h5list.size() > 0) {
                        messageEntivities.add(h5list.get(0));
                    }
                    Log.i("MessageFragment", "syslist3==" + syslist22.size());
                    // Only the newer of the type 52 and type 59 entries is shown
                    if (syslist22.size() > 0) {
                        if (syslist3.size() > 0) {
                            try {
                                MessageEntivity systemMessage = syslist22.get(0);
                                MessageEntivity agressMessage = syslist3.get(0);
                                if (agressMessage.getTime() > systemMessage.getTime()) {
                                    messageEntivities.add(syslist3.get(0));
                                } else {
                                    messageEntivities.add(syslist22.get(0));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                messageEntivities.add(syslist22.get(0));
                            }
                        } else {
                            messageEntivities.add(syslist22.get(0));
                        }
                    } else if (syslist3.size() > 0) {
                        messageEntivities.add(syslist3.get(0));
                    }
                    messageEntivities.addAll(mesgEntivities);
                    messageEntivities.addAll(entivities2);
                }

                List<MessageEntivity> listMessage = new ArrayList<>();

                // All of the user's session records, read once and used for both the group check
                // and the count merging below.
                List<SessionBean> sessionBeans = SessionBean.find(SessionBean.class,
                        "save_uid=?", ToolsUtils.getMyUserId());
                for (int i = 0; i < messageEntivities.size(); i++) {
                    if (messageEntivities.get(i) != null) {
                        //判断是否为好友
                        if (messageEntivities.get(i).getFromType() == 1) {
                            if (messageEntivities.get(i).getDestid() == 0 || ("" + messageEntivities.get(i).getDestid()).equals("null") || ("" + messageEntivities.get(i).getDestid()).equals("")) {
                                continue;
                            }
                            List<ImFriendEntivity> imFriendEntivities = ImFriendEntivity.find(ImFriendEntivity.class, "id=?", messageEntivities.get(i).getDestid() + "");
                            if (imFriendEntivities == null || imFriendEntivities.size() <= 0) {
                                messageEntivities.get(i).delete();
                                NotificationManager notification = (NotificationManager) getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);
                                notification.cancel((int) messageEntivities.get(i).getDestid());
                                continue;
                            }
                        }
                        //判断是不是群
                        if (messageEntivities.get(i).getFromType() == 2) {
                            // A group row is deleted only when the user has no session records at
                            // all and the group is not stored. With any session record present,
                            // unknown groups are kept.
                            ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, messageEntivities.get(i).getDestid());
                            if ((sessionBeans == null || sessionBeans.size() == 0) && (imGroupEntivity == null || imGroupEntivity.getId() == null || ("" + imGroupEntivity.getId()).equals("null") || ("" + imGroupEntivity.getId()).equals(""))) {
                                messageEntivities.get(i).delete();
                                continue;
                            }
                        }


                        //避免同一条消息重复
                        boolean isHave = false;
                        // Keeps the first entry for each fromid, destid and uniqueness. Since
                        // aggregated and pinned rows are added first, they win over later copies.
                        for (MessageEntivity message : listMessage) {
                            if (TextUtils.equals("" + message.getFromid(), "" + messageEntivities.get(i).getFromid()) && TextUtils.equals("" + message.getDestid(), "" + messageEntivities.get(i).getDestid()) && TextUtils.equals(message.getUniqueness() + "", "" + messageEntivities.get(i).getUniqueness() + "")) {
                                isHave = true;
                            }
                        }
                        if (!isHave) {
                            try {
                                // Pending session counts are added on top. For example, a row with
                                // messageNum 2 and a session whose msgCount is "5" ends with
                                // messageNum 7 and messageNumNotLine 5. A count that fails to
                                // parse stops the merging for that row, but the row is still
                                // listed.
                                if (sessionBeans != null && sessionBeans.size() > 0) {
                                    for (int j = 0; j < sessionBeans.size(); j++) {
                                        if (TextUtils.equals(sessionBeans.get(j).getFromId(), messageEntivities.get(i).getDestid() + "")) {
                                            messageEntivities.get(i).setMessageNum(messageEntivities.get(i).getMessageNum() + Long.parseLong(sessionBeans.get(j).getMsgCount()));
                                            messageEntivities.get(i).setMessageNumNotLine(Long.parseLong(sessionBeans.get(j).getMsgCount()));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            listMessage.add(messageEntivities.get(i));
                        }
                    }
                }

                messageEntivities.clear();
                messageEntivities.addAll(listMessage);

                // Totals the stored unread counts of every row for the current user. This local
                // list shadows the field, so messageEntivities keeps the filtered result.
                num = 0;
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=?", "" + ToolsUtils.getMyUserId());
                if (messageEntivities != null && messageEntivities.size() > 0) {
                    for (int i = 0; i < messageEntivities.size(); i++) {
                        // Each count goes through its text form into an int. A count beyond the
                        // int range throws and ends the load before 1004 is posted.
                        num = num + Integer.parseInt("" + messageEntivities.get(i).getMessageNum());
                    }
                }
                // Posting instead of touching the adapter here hands the result to showNum, which
                // runs on the main thread.
                EventBus.getDefault().post(1004);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNum(Integer typeData) {
        // 1003 is posted by the menu actions, the click handlers and the pin callbacks to ask for
        // a reload. 1004 is posted by getDataAtThread when a result is ready. Other Integer values
        // are ignored.
        if (typeData == 1003) {
            Log.i(TAG, "showNum: ==goto===getDataAtThread===001=======");
            getDataAtThread(null);
        } else if (typeData == 1004) {
            messageEntivities2.clear();
            // The adapter's list changes only here on the main thread. The loader writes only
            // messageEntivities.
            messageEntivities2.addAll(messageEntivities);
            // The flag is cleared here rather than in the worker (which clears it itself only when
            // it finds no user and posts nothing). This keeps the polling runnable from starting a
            // second load until the result has reached the adapter.
            isGetLocaling = false;
            Log.i("wgd0610", "onGroupHeadEvent: ============0002=============");
            adapterUpdateHight();
            ((MainActivity) getActivity()).showActivityMsgNum();
        }
    }

}
