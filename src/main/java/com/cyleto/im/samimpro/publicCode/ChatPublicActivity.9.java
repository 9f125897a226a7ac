/*
 * Runs the chat screen's message actions and event handling on top of ChatBasePublicActivity,
 * whose shared lists tblist and pagelist, adapter callbacks and input views it uses directly. A
 * long-pressed message opens a popup menu built by initMenu. Each menu item then acts on
 * choseimMessage or sendMsgId: forward, collect, withdraw, copy, delete, or open the tip
 * date-picker dialog. EventBus handlers on the main thread change tblist and refresh tbAdapter
 * when payment, image, clear or voice events arrive. getFanYi sends a message's text to the
 * translation service and writes the result back into the same list entry.
 */
package com.cyleto.im.samimpro.publicCode;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.FanYiBean;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.PayString;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.SelecteLocalFriendActivity;
import com.cyleto.im.samimpro.uis.activities.SkinSelectBubbleActivity;
import com.cyleto.im.samimpro.uis.adapters.ChatRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.EventBusUpadateMsg;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.utils.PlayerManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.cyleto.im.samimpro.widgets.DatePickerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Chat screen: message context menu, translation requests, payment and update
 * event handlers, and the tip date-picker dialog.
 */
public class ChatPublicActivity extends ChatBasePublicActivity implements TextWatcher, View.OnLayoutChangeListener, PullToRefreshListener, AudioRecordButton.AudioFinishRecorderListener {
    /**
     * Log tag used by the scan and set_bubble menu branches.
     */
    private String TAG = "-----";

    private PopupMenu popupMenu;
    private Menu menu;

    /**
     * Message the popup menu acts on; the add_contacts, create_group, withdraws and scan branches
     * read it, and create_group and scan skip their work when it is null.
     */
    private ImMessage choseimMessage;
    /**
     * Local database id of the selected message, passed to withdrawMsg and used by the
     * search_group branch to look up and delete the stored row.
     */
    private long sendMsgId;

    /**
     * Gets an empty message with what 18 after a translation result has been written into tblist.
     */
    private SendMessageHandler sendMessageHandler;
    private ChatRecyclerAdapter tbAdapter;

    TextView cancel;
    LinearLayout ll_chat_bottom;
    PGService mPgService;
    private PullToRefreshRecyclerView myList;
    ImageView preVBack;
    int i;

    /**
     * Holds the animator from the latest shuxingSet call; each call replaces it.
     */
    private AnimatorSet set;
    /**
     * Base fall distance for shuxingSet, which adds 150 pixels to it.
     */
    private int height;


    /**
     * Builds the request signature by joining the app id constant, the text being translated, the
     * current user id and the second constant in that order, then hashing the whole string with
     * MD5.MD532. The server call in getFanYi passes the same text and user id next to it, so both
     * must match for the signature to line up.
     */
    private String getMd5Text(String txt) {
        ///appid+ zhengwenzhong +username+密钥
        String baseTxt = "YOUR_TRANSLATE_APP_ID" + txt + ToolsUtils.getMyUserId() + "YOUR_TRANSLATE_SECRET";
        return MD5.MD532(baseTxt);
    }




    /**
     * Does nothing when ToolsUtils reports no network. Otherwise it works out a target language
     * from the device locale, sends the request, and on success stores the result on the message
     * at position in tblist.
     */
    private void getFanYi(String requestText, int position) {

        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        String loa = Locale.getDefault().getLanguage();

        // Chinese locales keep the country so the map can tell variants apart, e.g. language "zh"
        // with country "CN" gives the key "zhCN". Other languages use only the language code, such
        // as "en".
        if (loa.equals("zh")) {

            loa = loa + Locale.getDefault().getCountry();

        }
        String toloan = (String) ToolsUtils.getMyFanYiMap().get(loa);

        // Any locale not in the translation map, or mapped to an empty string, falls back to "zh"
        // as the target.
        if (toloan == null || TextUtils.isEmpty(toloan)) {
            toloan = "zh";
        }

        Log.i("wgd_fanyi", "getFanYi: ===========biao==========" + loa);

        // Source language is sent as "auto", together with the app id, the user id and the
        // signature from getMd5Text built from the same requestText.
        mPgService
                .getTextFanYi(requestText, "auto", toloan, "YOUR_TRANSLATE_APP_ID", ToolsUtils.getMyUserId(), getMd5Text(requestText))
                .subscribe(new AbsAPICallback<FanYiBean>() {
                    @Override
                    protected void onResultError(ApiException e) {
                        // Failures show only a toast; the message in tblist is left unchanged.
                        new ToastUtils().showSingleToast(getString(R.string.commit_translante_defeat));
                    }

                    @Override
                    public void onNext(FanYiBean fanYiString) {
                        // Uses the position captured when the request was made to find the entry
                        // in tblist.
                        ImMessage imMessage = tblist.get(position);
                        Gson gson = new Gson();
                        // The whole FanYiBean is turned back into a JSON string with Gson and
                        // stored in content_fy. isShowFY is set to "1" so the adapter can show it,
                        // and the entry is written back in place.
                        String fyString = gson.toJson(fanYiString);
                        imMessage.setContent_fy(fyString);
                        imMessage.setIsShowFY("1");
                        tblist.set(position, imMessage);
                        sendMessageHandler.sendEmptyMessage(18);
                    }
                });

    }


    /**
     * Every String posted on EventBus reaches both this handler and onClearEvent, because both
     * subscribe to String. Here only "1105" matters: it shows a toast and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String finish) {

        if (finish.equals("1105")) {

            Toast.makeText(this, R.string.yout_friendship_already_finish, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Only the Integer value 9025 triggers a full adapter refresh; any other Integer is ignored.
     * An exception thrown while refreshing is printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(Integer postion) {

        if (postion.intValue() == 9025) {

            try {
                tbAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Marks a paid message in two places. In the database, only the first row with that msg_id is
     * updated and saved. In memory, every tblist entry with the same msgId is marked, because the
     * loop does not break, and the adapter is refreshed once for each match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPaystring(PayString payString) {

        if (payString != null) {

            String msgId = payString.getMsgid();

            List<ImMessage> messageslist = ImMessage.find(ImMessage.class, "msg_id=?", msgId);

            if (messageslist.size() > 0) {
                messageslist.get(0).setPayed(true);
                messageslist.get(0).save();
            }

            for (int i = 0; i < tblist.size(); i++) {
                // Calls getMsgId().equals on each entry, so an entry with a null msgId throws
                // here.
                if (tblist.get(i).getMsgId().equals(msgId)) {
                    tblist.get(i).setPayed(true);
                    tbAdapter.notifyDataSetChanged();

                }

            }


        }


    }



    /**
     * The event's code selects how the target entry is found. With -1 it matches by msgId while
     * walking a reversed view of the list. With -2 it matches by database id. Any other value is
     * taken as the list position to overwrite. Errors in each branch are printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpdataImage(EventBusUpadateMsg eventBusUpadateMsg) {

        if (eventBusUpadateMsg != null) {//更新未戳破的图片状态

            if (-1 == eventBusUpadateMsg.getCode()) {
                try {
                    List<ImMessage> backlist = tblist;
                    Collections.reverse(backlist);
                    for (int i = 0; i < backlist.size(); i++) {
                        if (backlist.get(i).getMsgId().equals(eventBusUpadateMsg.getImMessage().getMsgId())) {
                            // Turns an index in the reversed list back into an original index,
                            // e.g. with 10 entries a match at reversed index 2 gives 10 - 1 - 2 =
                            // 7.
                            tblist.set(backlist.size() - 1 - i, eventBusUpadateMsg.getImMessage());
                            tbAdapter.notifyItemChanged(eventBusUpadateMsg.getCode());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (-2 == eventBusUpadateMsg.getCode()) {//更新戳破的图片状态

                try {
                    List<ImMessage> plist = tblist;
                    for (int i = 0; i < plist.size(); i++) {
                        // Appending "" turns both ids into text before TextUtils.equals, so a null
                        // id compares as the string "null".
                        if (TextUtils.equals(plist.get(i).getId() + "", eventBusUpadateMsg.getImMessage().getId() + "")) {
                            tblist.set(i, eventBusUpadateMsg.getImMessage());
                            tbAdapter.notifyItemChanged(eventBusUpadateMsg.getCode());
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // An out-of-range code throws IndexOutOfBoundsException here, which the catch
                    // below prints.
                    tblist.set(eventBusUpadateMsg.getCode(), eventBusUpadateMsg.getImMessage());
                    tbAdapter.notifyItemChanged(eventBusUpadateMsg.getCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }


    }

    /**
     * Handles String events by exact value. "1103" empties both message lists and turns
     * pull-to-refresh off. "1111" closes the screen. "1113" copies destid into App.destid. "11101"
     * shows and enables speakerBt. "11102" hides it and stops the voice item that is playing.
     * Other strings fall through untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearEvent(String event) {

        if (event.equals("1103")) {
            try {
                pagelist.clear();
                tblist.clear();
                // With both lists emptied, pull-to-refresh is turned off so no older page is
                // loaded into the cleared view.
                myList.setPullRefreshEnabled(false);
                tbAdapter.notifyDataSetChanged();

                showToast(getString(R.string.chat_history_clean_success));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.equals("1111")) {
            finish();
        } else if (event.equals("1113")) {//同步更新
            App.destid = destid;
        } else if (event.equals("11101")) {

            speakerBt.setVisibility(View.VISIBLE);
            speakerBt.setEnabled(true);

        } else if (event.equals("11102")) {//语音停止了
            Log.i("wgdinfo", "onClearEvent: ------STOP_PLAY_VOICE----000-----------");
            speakerBt.setVisibility(View.GONE);
            speakerBt.setEnabled(false);

            // playingItemvoice stays -1 when no voice item is playing, and then nothing is
            // stopped.
            if (playingItemvoice != -1) {

                Log.i("wgdinfo", "onClearEvent: ------STOP_PLAY_VOICE----111-----------");

                setstopvoice(playingItemvoice);

            }

        }


    }


    /**
     * Builds and shows a popup for one message; tag selects the menu layout and which items are
     * shown. Items are found by position, so the indexes used below depend on the order inside
     * each menu resource. The click listener is attached right after show, so it is in place
     * before the user can pick an item.
     */
    public void initMenu(View v, boolean isMine, int tag) {
        popupMenu = new PopupMenu(ChatPublicActivity.this, v);
        menu = popupMenu.getMenu();
        MenuInflater inflater = getMenuInflater();
        // Tags 21 and 5 use the bubble menu. Item 4 starts hidden, and item 7 is shown only when
        // isMine is true.
        if ((tag == 21 || tag == 5)) {
            inflater.inflate(R.menu.popup_menu_chat_bubble, menu);
            menu.getItem(4).setVisible(false);
            MenuItem setitem = menu.getItem(7);
            if (isMine) {
                setitem.setVisible(true);
            } else {
                setitem.setVisible(false);
            }


        } else {
            inflater.inflate(R.menu.popup_menu_chat, menu);
            menu.getItem(3).setVisible(false);
        }



        // For tags 4 and 5, item 0 carries the audio-route toggle, and its title depends on
        // isspeakerphone.
        if (tag == 4 || tag == 5) {
            if (isspeakerphone) {
                menu.getItem(0).setTitle(getResources().getString(R.string.goto_mt));

            } else {
                menu.getItem(0).setTitle(getResources().getString(R.string.goto_tt));
            }

        } else {
            // Text-like tags re-show the hidden slot and relabel it as copy: item 3 for 19, 20 and
            // 22, and item 4 for 21 in the bubble menu.
            switch (tag) {
                case 19:
                case 20:
                case 22:
                    menu.getItem(3).setVisible(true);
                    menu.getItem(3).setTitle(getResources().getString(R.string.copy));
                    break;
                case 21:
                    menu.getItem(4).setVisible(true);
                    menu.getItem(4).setTitle(getResources().getString(R.string.copy));
                    break;
                default:

                    break;
            }

        }


        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // The add_contacts id has two uses. For tags 0-3 and 15-28 it forwards
                    // choseimMessage to SelecteLocalFriendActivity with extra tag 11 and request
                    // code 111. For tags 4 and 5 it toggles the audio route. Other tags do
                    // nothing.
                    case R.id.add_contacts:
                        switch (tag) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                Intent intents = new Intent(ChatPublicActivity.this, SelecteLocalFriendActivity.class);
                                intents.putExtra("tag", 11);
                                intents.putExtra("msg", choseimMessage);
                                startActivityForResult(intents, 111);
                                break;
                            case 4:
                            case 5:
                                // isspeakerphone true means earpiece mode is on, so the toggle
                                // switches to the speaker and clears the flag. The else branch
                                // does the opposite and also resets the speakerBt icon.
                                if (isspeakerphone) {
                                    playerManager.changeToSpeakerMode();
                                    isspeakerphone = false;
                                    showToast(getResources().getString(R.string.goto_mt));
                                } else {
                                    playerManager.changeToEarpieceMode();
                                    speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_nomarl));
                                    isspeakerphone = true;
                                    showToast(getResources().getString(R.string.goto_tt));
                                }
                                break;
                            case 15:
                            case 16:
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                            case 25:
                            case 26:
                            case 27:
                            case 28:
                                intents = new Intent(ChatPublicActivity.this, SelecteLocalFriendActivity.class);
                                intents.putExtra("tag", 11);
                                intents.putExtra("msg", choseimMessage);
                                startActivityForResult(intents, 111);
                                break;
                            default:


                                break;

                        }

                        break;
                    // Puts the adapter into multi-select mode, shows the cancel button and bottom
                    // bar, and hides the back button.
                    case R.id.more:
                        tbAdapter.isMore(true, null);
                        cancel.setVisibility(View.VISIBLE);
                        ll_chat_bottom.setVisibility(View.VISIBLE);
                        preVBack.setVisibility(View.GONE);
                        break;
                    case R.id.create_group:


                        if (choseimMessage != null) {
                            String type = null;

                            // Message types are mapped to collection types: 2 or 34 to "1", 3 to
                            // "2", 16 to "3", 30 to "4". Any other type shows a "not collectable"
                            // toast and leaves type empty.
                            Integer chattype = choseimMessage.getMessageType();//2.34
                            // The single | on booleans evaluates both comparisons, and the result
                            // is the same as with ||.
                            boolean isAppleQQ = chattype == 2 | chattype == 34;
                            if (isAppleQQ) {
                                type = "1";
                            } else if (chattype == 3) {
                                type = "2";
                            } else if (chattype == 16) {
                                type = "3";
                            } else if (chattype == 30) {
                                type = "4";
                            } else {
                                ToolsUtils.showToast(ChatPublicActivity.this, getResources().getString(R.string.message_nocoll));
                                type = "";
                            }

                            if (!"".equals(type)) {
                                Log.i("info", "content===" + choseimMessage.getContent());
                            }
                            mPgService.addcolaction(type, choseimMessage.getImageIconUrl(), choseimMessage.getContent(), choseimMessage.getFromname(), ToolsUtils.getMyUserId(), "" + choseimMessage.getFromid())
                                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                                        @Override
                                        protected void onResultError(ApiException ex) {
                                            // The error's display message is parsed as JSON and
                                            // data.info is shown. Text that is not JSON, or has no
                                            // data.info, throws JSONException, which is only
                                            // printed.
                                            if (ex != null) {

                                                String result = ex.getDisplayMessage();

                                                try {
                                                    org.json.JSONObject jo = new org.json.JSONObject(result);

                                                    org.json.JSONObject data = jo.getJSONObject("data");
                                                    String msgs = data.getString("info");
                                                    ToolsUtils.showToast(ChatPublicActivity.this, msgs);

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }

                                        @Override
                                        public void onNext(ValidateEntivity s) {
                                            if (s != null) {
                                                ToolsUtils.showToast(ChatPublicActivity.this, s.getInfo());
                                            }

                                        }
                                    });
                        }

                        break;

                    // Withdraws by database id first. For tags 3 and 21 it then parses the content
                    // as JSON and puts its msgString back into the input box so the user can edit
                    // and resend it.
                    case R.id.withdraws:
                        withdrawMsg(sendMsgId);

                        try {
                            if (tag == 3 || tag == 21) {
                                JSONObject object = JSON.parseObject(choseimMessage.getContent());

                                mEditTextContent.setText(object.getString("msgString"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;


                    // Copy is supported only for tags 19-22. The content is parsed into MsgEntity
                    // and its msgString goes to the clipboard. The toast appears only when that
                    // text is non-empty; an empty string is still copied. Other tags show a "more
                    // features" toast instead.
                    case R.id.scan:


                        Log.i(TAG, "onMenuItemClick: ===============进入剪切判断===001=========");
                        switch (tag) {

                            case 19:
                            case 20:
                            case 21:
                            case 22:


                                if (choseimMessage != null) {
                                    try {
                                        String msgString = "";
                                        Gson gson = new Gson();

                                        MsgEntity book = gson.fromJson(choseimMessage.getContent(), MsgEntity.class);
                                        if (book != null) {
                                            msgString = book.getMsgString();
                                        }
                                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cm.setPrimaryClip(ClipData.newPlainText("Label", msgString));
                                        if (msgString != null && !"".equals(msgString)) {
                                            showToast(getResources().getString(R.string.copy_to_jqb));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }


                                break;


                            default:
                                showToast(getResources().getString(R.string.more_faction_l));

                                break;
                        }


                        break;
                    case R.id.set_bubble:
                        Log.i(TAG, "onMenuItemClick: ===============进入剪切判断===001=========");
                        // Opens the bubble-skin picker; this needs no selected message.
                        SkinSelectBubbleActivity.start(ChatPublicActivity.this);

                        break;

                    case R.id.tip:
                        tipMessage();
                        break;  //tip  设置tip
                    // Deletes the stored row found by sendMsgId, then removes the first tblist
                    // entry with the same msgId. The adapter is refreshed even when no row was
                    // found.
                    case R.id.search_group:
                        ImMessage searchGroup = ImMessage.findById(ImMessage.class, sendMsgId);
                        if (searchGroup != null) {
                            searchGroup.delete();

                            for (int i = 0; i < tblist.size(); i++) {

                                if (tblist.get(i).getMsgId().equals(searchGroup.getMsgId())) {

                                    tblist.remove(i);

                                    break;
                                }

                            }
                        }
                        tbAdapter.notifyDataSetChanged();//删除消息


                        break;


                }
                // Returns false for every item, including the ones handled above.
                return false;
            }
        });
    }

    private PlayerManager playerManager;
    /**
     * True while audio is routed to the earpiece; the add_contacts toggle flips it for tags 4 and
     * 5.
     */
    public boolean isspeakerphone;


    private DatePickerView year_pv;
    private DatePickerView month_pv;
    private TextView tv_cancle;
    private TextView tv_select;
    /**
     * Position of the voice message being played, or -1 when nothing plays; read by the "11102"
     * event.
     */
    private int playingItemvoice = -1;
    /**
     * Built once on the first tipMessage call and reused afterwards.
     */
    private Dialog datePickerDialog;


    /**
     * Runs translationX to distance, translationY to height plus 150, and rotation together over
     * timeDuration milliseconds. For example, height 1000 makes the view fall 1150 pixels while it
     * drifts and spins.
     */
    public void shuxingSet(final View view, int timeDuration, float distance, final float rotation) {
        set = new AnimatorSet();
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationX",
                0.0F, distance);
        ObjectAnimator dropAnim = ObjectAnimator.ofFloat(view, "translationY",
                0.0F, height + 150.0F);//向下掉落到这个高度
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(view, "rotation",
                0.0F, rotation);
        set.setDuration(timeDuration);
        set.play(dropAnim).with(translateAnim).with(rotateAnim);

        set.start();
    }

    /**
     * The first call builds the dialog: no title, pinned to the bottom, full screen width, pickers
     * filled by addData. Later calls reuse it without calling addData again. The button listeners
     * are attached again on each call, replacing the earlier ones.
     */
    private void tipMessage() {
        if (datePickerDialog == null) {
            datePickerDialog = new Dialog(this, R.style.time_dialog);
            datePickerDialog.setCancelable(true);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.custom_date_pickertip);
            Window window = datePickerDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);

            final WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置宽度
            lp.width = dm.widthPixels;
            window.setAttributes(lp);

            year_pv = (DatePickerView) datePickerDialog.findViewById(R.id.year_pv);
            month_pv = (DatePickerView) datePickerDialog.findViewById(R.id.month_pv);

            tv_cancle = (TextView) datePickerDialog.findViewById(R.id.tv_cancle);
            tv_select = (TextView) datePickerDialog.findViewById(R.id.tv_select);

            addData();
        }

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
            }
        });
        // Select closes the dialog and then calls setTip, which runs whether or not the dialog was
        // still open.
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                setTip();
            }
        });

        datePickerDialog.show();
    }


}
