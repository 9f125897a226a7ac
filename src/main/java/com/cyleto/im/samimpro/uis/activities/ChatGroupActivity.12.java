package com.cyleto.im.samimpro.uis.activities;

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
import com.alibaba.fastjson.JSON;
import com.dongtu.sdk.visible.DTOutcomeListener;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.visible.callback.CollectionExistsCallback;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.utils.PlayerManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.widgets.DatePickerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.DateUtils;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {
    private String TAG = "ChatGroupActivity";
    private ImMessage choseimMessage;
    private PlayerManager playerManager;
    private long sendMsgId;
    private String sendmsgId;
    private long id;
    private ChatGroupRecyclerAdapter tbAdapter;
    private PopupMenu popupMenu;
    String content = "";
    int i = 0;
    private Menu menu;
    private boolean isspeakerphone;
    TextView cancel;
    ImageView preVBack;
    LinearLayout ll_chat_bottom;
    private PGService mPgService;

    /**
     * Builds and shows the long-press menu for one message. type picks the menu layout and which
     * items are hidden or retitled, and isme decides whether item 7 is visible. The handlers below
     * act on choseimMessage, sendMsgId and sendmsgId, so these must already refer to the pressed
     * message.
     */
    public void initMenu(final View anchor, boolean isme, final int type) {
        popupMenu = new PopupMenu(this, anchor);
        menu = popupMenu.getMenu();
        // Menu items are looked up by position, so these indices depend on the item order in the
        // inflated menu XML. Reordering that file changes which item is hidden, retitled or shown.
        MenuInflater inflater = getMenuInflater();
        if (type == 21
                || type == 5
                || type == 22
                || type == 4) {
            inflater.inflate(R.menu.popup_menu_chat_bubble, menu);
            MenuItem item = menu.getItem(7);
            MenuItem search_group = menu.getItem(3);
            if (type == 22
                    || type == 4) {
                search_group.setVisible(false);
            }
            if (isme) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        } else {
            inflater.inflate(R.menu.popup_menu_chat, menu);
            if (type == 25 || type == 26) {
                menu.getItem(1).setVisible(false);
            }
        }
        // The first item's title follows the current isspeakerphone value and is recomputed each
        // time the menu opens.
        if (type == 4 || type == 5) {
            if (isspeakerphone) {
                menu.getItem(0).setTitle(getResources().getString(R.string.goto_mt));
            } else {
                menu.getItem(0).setTitle(getResources().getString(R.string.goto_tt));
            }
        } else {
            switch (type) {
                case 19:
                case 20:
                    menu.getItem(3).setTitle(getResources().getString(R.string.copy));
                    break;
                case 21:
                case 22:
                    menu.getItem(4).setTitle(getResources().getString(R.string.copy));
                    break;
            }
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.withdraws:
                        withdrawMsg(sendMsgId);
                        try {
                            // only these message types put their text back into the input field
                            if (type == 3 || type == 21) {
                                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(choseimMessage.getContent());
                                mEditTextContent.setText(jsonObject.getString("msgString"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.add_contacts:
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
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
                                Intent intent = new Intent(ChatGroupActivity.this, SelecteLocalFriendActivity.class);
                                intent.putExtra("tag", 11);
                                intent.putExtra("msg", choseimMessage);
                                startActivityForResult(intent, 111);
                                break;
                            case 4:
                            case 5:
                                // Toggles the playback route and flips isspeakerphone. Only the
                                // switch to speaker also updates the speakerBt icon.
                                if (isspeakerphone) {
                                    playerManager.changeToEarpieceMode();
                                    isspeakerphone = false;
                                    showToast(getResources().getString(R.string.goto_tt));
                                } else {
                                    playerManager.changeToSpeakerMode();
                                    speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_nomarl));
                                    isspeakerphone = true;
                                    showToast(getResources().getString(R.string.goto_mt));
                                }
                                break;
                        }
                        break;
                    case R.id.set_bubble:
                        Log.i(TAG, "onMenuItemClick: ===============\u8fdb\u5165\u526a\u5207\u5224\u65ad===001=========");
                        SkinSelectBubbleActivity.start(ChatGroupActivity.this);
                        break;
                    case R.id.search_group:
                        // Removes the stored record first, then the first in-memory row with the
                        // same msg id, then calls delMessage. Only the first matching list entry
                        // is removed.
                        List<ImMessage> imMessages = ImMessage.find(ImMessage.class, "msg_id=?", sendmsgId);
                        if (imMessages != null && imMessages.size() > 0) {
                            ImMessage immess = imMessages.get(0);
                            immess.save();
                            immess.delete();
                        }
                        for (int i = 0; i < tblist.size(); i++) {
                            if (tblist.get(i).getMsgId().equals(sendmsgId)) {
                                tblist.remove(i);
                                break;
                            }
                        }
                        try {
                            tbAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        delMessage(sendmsgId);
                        break;
                    case R.id.tip:
                        tipMessage();
                        break;
                    case R.id.scan:
                        switch (type) {
                            case 19:
                            case 20:
                            case 21:
                            case 22:
                                if (choseimMessage != null) {
                                    try {
                                        MsgEntity msgEntity = new Gson().fromJson(choseimMessage.getContent(), MsgEntity.class);
                                        String content = "";
                                        if (msgEntity != null) {
                                            content = msgEntity.getMsgString();
                                        }
                                        // The clipboard is overwritten even when the text is
                                        // empty. The confirmation toast shows only for non-empty
                                        // text.
                                        ClipboardManager manage = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        manage.setPrimaryClip(ClipData.newPlainText("Label", content));
                                        if (content != null && !"".equals(content)) {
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
                    case R.id.more:
                        // Enters multi-select mode. The cancel button and bottom bar are shown and
                        // the back view is hidden.
                        tbAdapter.isMore(true, null);
                        cancel.setVisibility(View.VISIBLE);
                        ll_chat_bottom.setVisibility(View.VISIBLE);
                        preVBack.setVisibility(View.GONE);
                        break;
                    case R.id.create_group:
                        String colactiontype = "";
                        if (choseimMessage != null) {
                            Integer imessage_type = choseimMessage.getMessageType();
                            // Maps the message type to the collection type sent to the server: 2
                            // or 34 gives "1", 3 gives "2", 16 gives "3", 30 gives "4". Any other
                            // type sends an empty string.
                            if ((imessage_type == 2) | (imessage_type == 34)) {
                                colactiontype = "1";
                                MsgEntity msgEntity = new Gson().fromJson(choseimMessage.getContent(), MsgEntity.class);
                                // Mention ids are cleared before the content is sent. This also
                                // rewrites choseimMessage's in-memory content, not just the copy
                                // that is sent.
                                List<String> aitlist = msgEntity.getAiteId();
                                if (aitlist != null && aitlist.size() > 0) {
                                    List<String> list = new ArrayList<>();
                                    msgEntity.setAiteId(list);
                                }
                                choseimMessage.setContent(new Gson().toJson(msgEntity));
                            } else if (imessage_type == 3) {
                                colactiontype = "2";
                            } else if (imessage_type == 16) {
                                colactiontype = "3";
                            } else if (imessage_type == 30) {
                                colactiontype = "4";
                            }
                            final String finalcolactiontype = colactiontype;
                            mPgService.addcolaction(colactiontype, choseimMessage.getImageIconUrl(), choseimMessage.getContent(), choseimMessage.getFromname(), ToolsUtils.getMyUserId(), choseimMessage.getFromid() + "")
                                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                                        @Override
                                        protected void onResultError(ApiException ex) {
                                            if (ex != null) {
                                                String message = ex.getDisplayMessage();
                                                try {
                                                    // The error text is expected to be JSON with
                                                    // data.info. Otherwise the JSONException is only
                                                    // logged and no toast is shown.
                                                    JSONObject jsonObject = new JSONObject(message);
                                                    String data = jsonObject.getJSONObject("data").getString("info");
                                                    ToolsUtils.showToast(ChatGroupActivity.this, data);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNext(ValidateEntivity validateEntivity) {
                                            if (validateEntivity != null) {
                                                if (TextUtils.equals("1", finalcolactiontype)) {
                                                    // Re-parses the content after the mention ids were
                                                    // cleared. Only collection type "1" can carry a
                                                    // sticker code.
                                                    String content1 = new Gson().fromJson(choseimMessage.getContent(), MsgEntity.class).getMsgCodes();
                                                    Log.i("wgd0108", "onNext: ==========================================================codes======" + content1);
                                                    // plain text messages carry no sticker code
                                                    if (!TextUtils.isEmpty(content1) && content1.contains("[[\"") && content1.contains("\",\"")) {
                                                        // Takes the text between the first [[" and the first
                                                        // ",". For example [["ab12","x"]] gives "ab12": the
                                                        // start index 0 + 3 is 3 and the end index is 7.
                                                        final String code = content1.substring(content1.indexOf("[[\"") + 3, content1.indexOf("\",\""));
                                                        Log.i("wgd0108", "onNext: ==========================================================code======" + code);
                                                        DongtuStore.collectionHasSticker(code, new CollectionExistsCallback() {
                                                            @Override
                                                            public void onSuccess(boolean isCollect) {
                                                                DongtuStore.collectSticker(code, new DTOutcomeListener() {
                                                                    @Override
                                                                    public void onSuccess() {

                                                                    }

                                                                    @Override
                                                                    public void onFailure(int errorCode, String msg) {

                                                                    }
                                                                });
                                                            }

                                                            @Override
                                                            public void onFailure(int errorCode, String errorMsg) {

                                                            }
                                                        });
                                                    }
                                                }
                                                ToolsUtils.showToast(ChatGroupActivity.this, validateEntivity.getInfo());
                                            }
                                        }
                                    });

                        }
                        break;
                    case 19:
                    case 20:
                    case 21:
                    case 22: {
                        // Same mention clearing and forward as above, before choosing a recipient.
                        MsgEntity msgEntity = new Gson().fromJson(choseimMessage.getContent(), MsgEntity.class);
                        List<String> aitlist = msgEntity.getAiteId();
                        if (aitlist != null && aitlist.size() > 0) {
                            List<String> list = new ArrayList<>();
                            msgEntity.setAiteId(list);
                        }
                        choseimMessage.setContent(new Gson().toJson(msgEntity));
                        Intent intent1 = new Intent(ChatGroupActivity.this, SelecteLocalFriendActivity.class);
                        intent1.putExtra("tag", 11);
                        intent1.putExtra("msg", choseimMessage);
                        startActivityForResult(intent1, 111);
                        break;
                    }
                    default:
                        break;
                }
                // Returns false for every item, including the ones handled above.
                return false;
            }
        });
    }

    /**
     * The dialog and its picker lists are built only on the first call. Later calls reuse them, so
     * the lists keep the dates computed when the dialog was first created. The click listeners are
     * replaced on every call.
     */
    private void tipMessage() {
        if (datePickerDialog == null) {
            datePickerDialog = new Dialog(this, R.style.time_dialog);
            datePickerDialog.setCancelable(true);
            datePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            datePickerDialog.setContentView(R.layout.custom_date_pickertip);
            Window window = datePickerDialog.getWindow();
            // shown at the bottom, as wide as the screen
            window.setGravity(Gravity.BOTTOM);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = displayMetrics.widthPixels;
            window.setAttributes(attributes);
            year_pv = datePickerDialog.findViewById(R.id.year_pv);
            month_pv = datePickerDialog.findViewById(R.id.month_pv);
            tv_cancle = datePickerDialog.findViewById(R.id.tv_cancle);
            tv_select = datePickerDialog.findViewById(R.id.tv_select);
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
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datePickerDialog != null) {
                    datePickerDialog.dismiss();
                }
                // The dialog is dismissed before setTip runs, which reads the times and hours
                // chosen in the pickers.
                setTip();
            }
        });
        datePickerDialog.show();
    }

    String nowData;
    private String times;
    private String hours;

    private DatePickerView year_pv, month_pv;
    private Dialog datePickerDialog;
    private TextView tv_select, tv_cancle;

    private void addData() {
        try {
            // Default for times until a row is picked. It is built from year/month/day strings,
            // while a picked row stores the row's display text instead.
            times = DateUtils.getCurYear() + getString(R.string.year) + DateUtils.getCurMonth() + getString(R.string.month) + DateUtils.getCurDay() + getString(R.string.day);
            List<String> list = new ArrayList<>();
            List<String> timesData = new ArrayList<>();
            List<String> newTimesData = new ArrayList<>();
            nowData = DateUtils.getCurYear() + "-" + DateUtils.getCurMonth() + "-" + DateUtils.getCurDay();
            int newMonthDay = 0;
            int newMonth = 12;
            String monthDay = null;
            String monthaddDay = DateUtils.getCurYear() + "-" + (DateUtils.getCurMonth() + 1) + "-" + DateUtils.getCurDay();
            for (int i = 0; i < 3; i++) {
                String week;
                // The three labelled rows can run past the month's last day. For example, on the
                // 29th of a 30-day month, the third row (i = 2, day 31) becomes day 1 of the next
                // month. The later day list then switches to that month.
                if ((DateUtils.getCurDay() + i) > DateUtils.getCurrentMonthDay(nowData)) {
                    newMonthDay = (DateUtils.getCurDay() + i) - DateUtils.getCurrentMonthDay(nowData);
                    newMonth = (DateUtils.getCurMonth() + 1);
                    week = DateUtils.getWeekByDateStr(DateUtils.getCurYear(), DateUtils.getCurMonth() + 1, newMonthDay);
                    monthDay = monthaddDay;
                } else {
                    newMonthDay = (DateUtils.getCurDay() + 2);
                    monthDay = nowData;
                    newMonth = DateUtils.getCurMonth();
                    week = DateUtils.getWeekByDateStr(DateUtils.getCurYear(), DateUtils.getCurMonth(), DateUtils.getCurDay() + i);
                }
                if (i == 0) {
                    list.add("\u4eca\u5929 " + week);
                } else if (i == 1) {
                    list.add("\u660e\u5929 " + week);
                } else {
                    list.add("\u540e\u5929 " + week);
                }
            }
            // Lists the remaining days of the month after the three labelled rows. If today is the
            // 10th, newMonthDay is 12 and rows start at the 13th. On a roll-over into the next
            // month, newMonthDay is the day already labelled there, so rows start the day after
            // it.
            for (int i = newMonthDay; i < DateUtils.getCurrentMonthDay(monthDay); i++) {
                if (monthDay.equals(nowData)) {
                    list.add(DateUtils.getCurMonth() + getString(R.string.month) + (i + 1) + getString(R.string.day));
                } else {
                    list.add(DateUtils.getCurMonth() + 1 + getString(R.string.month) + (i + 1) + getString(R.string.day));
                }
            }
            for (int i = newMonth; i < 12 + 1 - newMonth; i++) {
                list.add(DateUtils.getCurYear() + getString(R.string.year) + (i + 1) + getString(R.string.month) + 1 + getString(R.string.day));
            }
            // Each entry must start with an hour number before ':'. A non-numeric prefix throws
            // here. The outer catch then skips the rest of the setup, including both select
            // listeners.
            String[] city = getResources().getStringArray(R.array.string_time);
            for (int i = 0; i < city.length; i++) {
                // For the current day, only hours strictly after the current hour are offered.
                // Late in the day this list can be empty, and then hours keeps its earlier value.
                if (Integer.parseInt(city[i].split(":")[0]) > DateUtils.getHour()) {
                    newTimesData.add(city[i]);
                }
                timesData.add(city[i]);
            }
            if (newTimesData.size() > 0) {
                hours = newTimesData.get(0);
            }
            year_pv.setData(list);
            month_pv.setData(newTimesData);
            year_pv.setSelected(0);
            month_pv.setSelected(0);
            year_pv.setOnSelectListener(new DatePickerView.onSelectListener() {

                @Override
                public void onSelect(String text, int pos) {
                    // The row with the label added for i == 0 is the current day. Only that row
                    // limits the hour list to later hours. Any other row gets every entry.
                    times = text;
                    if (text.contains("\u4eca\u5929")) {
                        newTimesData.clear();
                        timesData.clear();
                        for (int i = 0; i < city.length; i++) {
                            if (Integer.parseInt(city[i].split(":")[0]) > DateUtils.getHour()) {
                                newTimesData.add(city[i]);
                            }
                        }
                        month_pv.setData(newTimesData);
                        month_pv.setSelected(0);
                    } else {
                        timesData.clear();
                        newTimesData.clear();
                        for (int i = 0; i < city.length; i++) {
                            timesData.add(city[i]);
                        }
                        month_pv.setData(timesData);
                        month_pv.setSelected(0);
                    }
                }
            });
            month_pv.setOnSelectListener(new DatePickerView.onSelectListener() {

                @Override
                public void onSelect(String text, int pos) {
                    hours = text;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a one-line summary for a message by type. Types 0 and 1 return the raw content.
     * Types 21 and 22 return a sticker tip when codes are present, otherwise the text. Types not
     * listed return an empty string.
     */
    private String setTextMessage(ImMessage msg) {
        String content = "";
        switch (msg.getType()) {
            case 0:
            case 1:
                content = msg.getContent();
                break;
            case 2:
            case 3:
                content = getResources().getString(R.string.msg_tip_image);
                break;
            case 4:
            case 5:
                content = getResources().getString(R.string.msg_tip_audio);
                break;
            case 6:
            case 7:
                content = getResources().getString(R.string.msg_tip_red);
                break;
            case 12:
                content = getResources().getString(R.string.msg_tip_red_lqn);
                break;
            case 14:
                content = getResources().getString(R.string.msg_tip_redback);
                break;
            case 9:
            case 10:
            case 11:
                content = getResources().getString(R.string.msg_tip_trans);
                break;
            case 15:
            case 16:
                content = getString(R.string.msg_tip_location);
                break;
            case 21:
            case 22:
                String msgContent = msg.getContent();
                MsgEntity msgEntity = new Gson().fromJson(msgContent, MsgEntity.class);
                // An empty codes string counts as no sticker, so the plain text is used.
                if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes())) {
                    content = getResources().getString(R.string.msg_tip_emoj);
                } else {
                    content = msgEntity.getMsgString();
                }
                break;
            case 27:
            case 28:
                content = getResources().getString(R.string.msg_tip_smallvedio);
                break;
            case 35:
            case 36:
                content = getResources().getString(R.string.msg_tip_yhjf);
                break;
            case 25:
            case 26:
                content = getResources().getString(R.string.msg_tip_file);
                break;
            case 33:
            case 34:
                content = getResources().getString(R.string.msg_tip_sendaa);
                break;
            case 37:
            case 38:
                content = getResources().getString(R.string.msg_tip_friendhead);
                break;
        }
        return content;
    }

}
