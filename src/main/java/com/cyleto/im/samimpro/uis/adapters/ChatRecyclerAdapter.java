/*
 * Binds one chat row per ImMessage, using the message type both as the RecyclerView view type and
 * to pick which parts of a shared row layout show. Creation takes the layout side from isTo and
 * the holder class from the type. Binding sets the time, head, multi-select box and send or read
 * state. bindContent then shows the content for that type and wires its click and long press, with
 * money cards handled by bindMoney. State kept across binds, namely the playing voice position,
 * reported msgIds and upload progress, is keyed by position or msgId. It is not reset when isMore
 * or myNotifyDataSetChanged replaces the list.
 */
package com.cyleto.im.samimpro.uis.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.uis.activities.GroupQRcodeYQDetailActivity;
import com.cyleto.im.samimpro.uis.activities.ImageViewActivity;
import com.cyleto.im.samimpro.uis.beans.GroupQRcodeBean;
import com.cyleto.im.samimpro.utils.PlayerManager;
import com.cyleto.im.samimpro.utils.SmileUtils;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 单聊（及公众号聊天）消息列表。每条消息的显示类型 type 就是行的 view type：奇数是自己发出的（To），
 * 偶数是收到的（From），成对出现：
 * 0/1 文字，2/3 图片，4/5 语音，6/7 红包，9/10 转账，11/12 转账已收，15/16 位置，17/18 撤回，
 * 19/20 表情包，21/22 带气泡的文字，25/26 文件，27/28 小视频，29/30 付款，33/34 AA 收款，
 * 35/36 阅后即焚，37/38 名片，44/45 群二维码邀请；其余类型显示为居中的提示。
 * 自己的行都用 item_chat_to，收到的用 item_chat_from，提示用 item_chat_tip，按类型显示其中的部分。
 */
public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.RowHolder> {

    /**
     * The type used when a message has none. isBubble rejects it, so such messages show as tips.
     */
    private static final int VIEW_TIP = -1;
    /** 相邻两条消息相隔超过 3 分钟才显示时间 */
    private static final long SHOW_TIME_SPAN = 3 * 60 * 1000;

    /**
     * Used for inflating, strings, image loading and starting the image viewer. The group invite
     * only opens when this is an Activity.
     */
    private final Context context;
    /**
     * Package-private so the group subclass can read messages by position. isMore and
     * myNotifyDataSetChanged replace it rather than copy into it.
     */
    List<ImMessage> userList;
    /**
     * The conversation's images, handed to the full-screen viewer together with the tapped index.
     */
    private ArrayList<String> imageList = new ArrayList<String>();
    /**
     * Maps an adapter position to that image's index in imageList. A missing key or an index
     * outside imageList falls back to showing the single image.
     */
    private HashMap<Integer, Integer> imagePosition = new HashMap<Integer, Integer>();
    /** 多选模式 */
    private boolean showStats;
    /**
     * When true, own rows never show the read or unread label.
     */
    private boolean isPublic;
    /** 正在播放的语音所在位置，-1 为无 */
    private int playingPosition = -1;
    /** 已报告为已读的收到消息，每条只报告一次 */
    private final List<String> reportedRead = new ArrayList<String>();
    /** 正在上传的文件消息：msgId -> 已传/总长 */
    private final HashMap<String, long[]> progress = new HashMap<String, long[]>();

    /** 滑动时列表清空它的待办，图片在停下后再加载 */
    public Handler handler = new Handler();
    public boolean isPicRefresh = true;
    /** 收到的、还没播放过的语音所在位置 */
    public List<String> unReadPosition = new ArrayList<String>();

    /**
     * Receives newly bound unread msgIds. It may be null, as the group subclass passes.
     */
    private final OnreadMsgListenler onreadMsgListenler;
    /**
     * Supplied by the constructor's caller. It is called without a null check on long press and
     * when a burn-after-reading image is pressed.
     */
    private final OnlongclickMsgListenler onlongclickMsgListenler;
    /**
     * Package-private so the group subclasses can call it from their own fail-icon listeners.
     */
    SendErrorListener sendErrorListener;
    private onStartplayVoice startplayVoice;
    private ImessageOnlongClick imessageOnlongClick;
    private VoiceIsRead voiceIsRead;
    private SelectMessageOnClick selectMessageOnClick;
    private RedPacketOnClick redPacketOnClick;
    private FanYiOnClick fanYiOnClick;
    private HeadUserOnClick headUserOnClick;
    private OnTouchUplistener onTouchUplistener;
    private OnclickDownloadListenler onclickDownloadListenler;

    public interface OnreadMsgListenler {
        /** 新显示出来的收到消息的 msgId，供发送已读回执 */
        void sendread(List<String> msgIds);
    }

    public interface OnlongclickMsgListenler {
        void msgLongClick(int position, int messageType, View view);
    }

    public interface SendErrorListener {
        void onClick(int position);
    }

    public interface onStartplayVoice {
        void onclickvoice(int voicePosition);
    }

    public interface ImessageOnlongClick {
        void longClickMessage(int position, int messageType);
    }

    public interface VoiceIsRead {
        void voiceOnClick(int position);
    }

    public interface SelectMessageOnClick {
        void selectMessageOnClick(int position);
    }

    public interface RedPacketOnClick {
        /** poistion：0 拆收到的红包，1 看自己红包的详情，2 确认收到的转账，3 看自己转账的详情 */
        void redOnClick(ImMessage imMessage, int poistion);
    }

    public interface FanYiOnClick {
        /** showFanyi：0 去翻译，1 显示译文，2 隐藏译文 */
        void fanYiOnClick(String content, int position, int showFanyi);
    }

    public interface HeadUserOnClick {
        /** type：0 对方头像，1 自己头像 */
        void detailsOnClick(int position, int type);

        void detailsOnLongClick(int position, int type);
    }

    public interface OnTouchUplistener {
        /** 阅后即焚看完松手 */
        void onTouchup(int position);
    }

    public interface OnclickDownloadListenler {
        /** clickType 为消息的显示类型：25/26 文件，27/28 小视频 */
        void clickDown(int positon, int clickType);
    }

    /**
     * All other listeners are optional setters. Each use of them checks for null, except the
     * long-press listener given here.
     */
    public ChatRecyclerAdapter(Context context, List<ImMessage> userList, OnreadMsgListenler onreadMsgListenler,
                               OnlongclickMsgListenler onlongclickMsgListenler) {
        this.context = context;
        this.userList = userList;
        this.onreadMsgListenler = onreadMsgListenler;
        this.onlongclickMsgListenler = onlongclickMsgListenler;
    }

    public void setSendErrorListener(SendErrorListener sendErrorListener) {
        this.sendErrorListener = sendErrorListener;
    }

    public void setOnStartplayVoice(onStartplayVoice startplayVoice) {
        this.startplayVoice = startplayVoice;
    }

    public void setImessageOnlongClickListener(ImessageOnlongClick imessageOnlongClick) {
        this.imessageOnlongClick = imessageOnlongClick;
    }

    public void setVoiceIsReadListener(VoiceIsRead voiceIsRead) {
        this.voiceIsRead = voiceIsRead;
    }

    public void setSelectMessageListener(SelectMessageOnClick selectMessageOnClick) {
        this.selectMessageOnClick = selectMessageOnClick;
    }

    public void setRedPacketListener(RedPacketOnClick redPacketOnClick) {
        this.redPacketOnClick = redPacketOnClick;
    }

    public void setFanYiListener(FanYiOnClick fanYiOnClick) {
        this.fanYiOnClick = fanYiOnClick;
    }

    public void setHeadUserListener(HeadUserOnClick headUserOnClick) {
        this.headUserOnClick = headUserOnClick;
    }

    public void setOnTouchUplistener(OnTouchUplistener onTouchUplistener) {
        this.onTouchUplistener = onTouchUplistener;
    }

    public void setOnclickDownloadListenler(OnclickDownloadListenler onclickDownloadListenler) {
        this.onclickDownloadListenler = onclickDownloadListenler;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public void setImagePosition(HashMap<Integer, Integer> imagePosition) {
        this.imagePosition = imagePosition;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    /** 进入（true）或退出（false）多选；退出时传入的列表成为新的数据 */
    public void isMore(boolean more, List<ImMessage> list) {
        showStats = more;
        // A null list keeps the current data, for example when only switching the multi-select
        // boxes.
        if (list != null) {
            userList = list;
        }
        notifyDataSetChanged();
    }

    public boolean getShowStats() {
        return showStats;
    }

    public void myNotifyDataSetChanged(List<ImMessage> list) {
        userList = list;
        notifyDataSetChanged();
    }

    /** 文件上传进度，刷新该消息的行 */
    public void setProgressint(long commitsize, long lenth, String msgId) {
        // The entry stays after the upload ends. bindContent stops showing a percentage once the
        // sent size reaches the total.
        progress.put(msgId, new long[]{commitsize, lenth});
        // Every row carrying this msgId is refreshed, not just the first.
        for (int i = 0; i < userList.size(); i++) {
            if (TextUtils.equals(msgId, userList.get(i).getMsgId())) {
                notifyItemChanged(i);
            }
        }
    }

    public void stopPlayVoice() {
        // Always refreshes the row that was playing.
        stopPlayVoice(true);
    }

    /** 停止播放；refresh 为 true 时刷新原来在播放的行 */
    public void stopPlayVoice(boolean refresh) {
        // The position is read before clearing so that the old row can still be refreshed.
        int old = playingPosition;
        playingPosition = -1;
        PlayerManager.getManager().stop();
        // The bounds check covers a list that has shrunk since playback began.
        if (refresh && old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
    }

    @Override
    public int getItemCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a message whose type is null yields -1 and is drawn as a tip.
        Integer type = userList.get(position).getType();
        return type == null ? VIEW_TIP : type;
    }

    /** 该类型是否有气泡行；否则显示为提示 */
    static boolean isBubble(int type) {
        // Unlisted types become tips. Types 8, 13, 14, 17 and 18 get fixed strings from tipText,
        // and any other unlisted type shows its plain content.
        return (type >= 0 && type <= 12 && type != 8) || (type >= 15 && type <= 16) || (type >= 19 && type <= 22)
                || (type >= 25 && type <= 30) || (type >= 33 && type <= 38) || type == 44 || type == 45;
    }

    /** 自己发出的消息（To）的类型是奇数，除了 44（收到的群邀请）/45（自己的群邀请）与 10/11/12（11 对方确认收款，12 自己确认收款） */
    static boolean isTo(int type) {
        // For example, 7, 9 and 33 are odd and own, while 6 and 34 are even and received. 10, 11
        // and 44 are received even though 11 is odd, and 12 and 45 are own.
        if (type == 44 || type == 10 || type == 11) return false;
        if (type == 45 || type == 12) return true;
        return type % 2 == 1;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout side and holder class both follow from the view type. RecyclerView only
        // rebinds a holder to messages of that same type.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (!isBubble(viewType)) {
            return new RowHolder(inflater.inflate(R.layout.item_chat_tip, parent, false), false);
        }
        boolean to = isTo(viewType);
        View v = inflater.inflate(to ? R.layout.item_chat_to : R.layout.item_chat_from, parent, false);
        // Money, payment and group QR types get holders that add a ButterKnife bind. Every field
        // used is still filled by RowHolder's own lookups.
        switch (viewType) {
            case 6: case 10: case 11: case 34:
                return new FromAaViewHolder(v);
            case 7: case 9: case 12: case 33:
                return new ToAaViewHolder(v);
            case 30:
                return new FrompayforViewHolder(v);
            case 29:
                return new TopayforViewHolder(v);
            case 44:
                return new FromGroupQRcodeViewHolder(v);
            case 45:
                return new ToGroupQRcodeViewHolder(v);
            default:
                return new RowHolder(v, to);
        }
    }

    @Override
    public void onBindViewHolder(final RowHolder h, final int position) {
        final ImMessage msg = userList.get(position);
        final int type = getItemViewType(position);
        // Tip rows stop here because their other fields are null.
        if (h.tipTv != null) {
            h.tipTv.setText(tipText(msg, type));
            return;
        }
        // 时间
        long time = msg.getSendTime() == null ? 0 : msg.getSendTime();
        // The time shows on the first row, or when the previous message is more than three minutes
        // older. For example, with the previous message at 10:00:00, one at 10:02:59 hides its
        // time and one at 10:03:01 shows it. A missing sendTime counts as 0, so that row hides its
        // time unless the previous time is missing too.
        Long prev = position > 0 ? userList.get(position - 1).getSendTime() : null;
        if (prev == null || time - prev > SHOW_TIME_SPAN) {
            h.chat_time.setVisibility(View.VISIBLE);
            h.chat_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(time));
        } else {
            h.chat_time.setVisibility(View.GONE);
        }
        // 头像
        String head = h.to ? myHead() : msg.getImageIconUrl();
        // Received rows prefer the friend's stored head, looked up by the message's destid, over
        // the icon URL in the message.
        if (!h.to) {
            ImFriendEntivity friend = ToolsUtils.getFriendById(msg.getDestid() + "");
            if (friend != null && !TextUtils.isEmpty(friend.getHeadUrl())) head = friend.getHeadUrl();
        }
        GlideUtils.loadHeadCircularImage(context, head, h.headicon);
        // Listeners are set again on every bind because the captured position changes when a
        // holder is reused.
        h.headicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headUserOnClick != null) headUserOnClick.detailsOnClick(position, h.to ? 1 : 0);
            }
        });
        // Hidden on every bind for one-to-one chat. The group subclass shows it again when the
        // group wants names.
        h.name.setVisibility(View.GONE);
        // 多选
        h.iv_msg_quan.setVisibility(showStats ? View.VISIBLE : View.GONE);
        h.iv_msg_quan.setSelected("1".equals(msg.getSelectMessage()));
        // A tap anywhere on the row reports its position even outside multi-select, and the
        // listener decides what to do.
        h.rl_msg_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMessageOnClick != null) selectMessageOnClick.selectMessageOnClick(position);
            }
        });
        // 发送状态与已读
        if (h.to) {
            // A null state counts as 0. State 0 shows the spinner, 1 the read or unread label, and
            // 2 the failure icon.
            int state = msg.getSendState() == null ? 0 : msg.getSendState();
            h.mysendFailImg.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
            // The group subclasses later replace this listener with one that calls
            // sendErrorListener.
            h.mysendFailImg.setOnClickListener(new SendErrorClickListener(this, position));
            h.sendingPb.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
            h.readTv.setVisibility(state == 1 && !isPublic ? View.VISIBLE : View.GONE);
            h.readTv.setText(msg.isRead() ? R.string.chat_read : R.string.chat_unread);
        } else if (!msg.isRead() && msg.getMsgId() != null && !reportedRead.contains(msg.getMsgId())) {
            // Each unread received msgId is reported once per adapter, one id per call, the first
            // time its row is bound. Messages without a msgId are never reported.
            reportedRead.add(msg.getMsgId());
            List<String> ids = new ArrayList<String>();
            ids.add(msg.getMsgId());
            if (onreadMsgListenler != null) onreadMsgListenler.sendread(ids);
        }
        // Content is bound last because it also picks the long-press target, which depends on the
        // type.
        bindContent(h, msg, type, position);
    }

    /**
     * Returns an empty string when no user is stored.
     */
    private String myHead() {
        UserEntivity user = ToolsUtils.getUser();
        return user == null ? "" : user.getHeadUrl();
    }

    private void bindContent(final RowHolder h, final ImMessage msg, final int type, final int position) {
        // Holders are reused only within one view type, but some types show different views per
        // message, such as sticker or text, or translation on or off. Every content view and its
        // click or touch listener is therefore reset first.
        h.hideContent();
        String content = msg.getContent() == null ? "" : msg.getContent();
        // The default long-press target. Cases that show an image, a voice bar or a card change
        // it.
        View longClickView = h.contentTv;
        switch (type) {
            case 0: case 1:
                showText(h, SmileUtils.getSmiledText(context, content));
                break;
            // Content is JSON with msgString and msgCodes. Content that is not JSON is used as the
            // text.
            case 19: case 20: case 21: case 22: {
                JSONObject entity = parse(content);
                String text = entity == null ? content : entity.getString("msgString");
                String codes = entity == null ? null : entity.getString("msgCodes");
                // A msgCodes value holding a JSON object with sticker_url is drawn as a sticker
                // image.
                JSONObject big = codes != null && codes.startsWith("{") ? parse(codes) : null;
                if (big != null && big.getString("sticker_url") != null) {
                    h.imageIv.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(context, big.getString("sticker_url"), h.imageIv);
                    longClickView = h.imageIv;
                } else if (codes != null && !"".equals(codes)) {
                    // Non-empty codes without a sticker show the text in brackets, for example
                    // msgString "smile" shows "[smile]".
                    showText(h, "[" + (text == null ? "" : text) + "]");
                } else {
                    // With no codes, this shows plain text with smiley codes turned into images.
                    showText(h, SmileUtils.getSmiledText(context, text == null ? "" : text));
                }
                break;
            }
            case 2: case 3: {
                // Own rows use the local file when a path is set. Otherwise the row uses the
                // uploaded URL, and failing that the content itself.
                final String img = !TextUtils.isEmpty(msg.getFilePath()) && h.to ? msg.getFilePath()
                        : (TextUtils.isEmpty(msg.getFileUrl()) ? content : msg.getFileUrl());
                showImage(h, img);
                // 点开看大图：会话里的图片，打开点中的那张（不在图片表里时只有这一张）
                h.imageIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        Integer index = imagePosition == null ? null : imagePosition.get(position);
                        // For example, if imagePosition maps position 5 to 2 and imageList holds 4
                        // images, the viewer opens all 4 at index 2. No mapping, or an index of 4
                        // or more, opens only this image.
                        if (index != null && imageList != null && index >= 0 && index < imageList.size()) {
                            intent.putStringArrayListExtra("images", imageList).putExtra("clickedIndex", index);
                        } else {
                            ArrayList<String> images = new ArrayList<String>();
                            images.add(img);
                            intent.putStringArrayListExtra("images", images);
                        }
                        context.startActivity(intent);
                    }
                });
                longClickView = h.imageIv;
                break;
            }
            case 15: case 16: {
                // Content that is not JSON falls back to the local file path and an empty address.
                JSONObject loc = parse(content);
                final String map = loc == null ? msg.getFilePath() : loc.getString("url");
                showImage(h, map);
                h.subTv.setVisibility(View.VISIBLE);
                h.subTv.setText(loc == null ? "" : loc.getString("addr"));
                // 点开看位置的地图截图（同图片进大图）
                h.imageIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> images = new ArrayList<String>();
                        images.add(map);
                        context.startActivity(new Intent(context, ImageViewActivity.class).putStringArrayListExtra("images", images));
                    }
                });
                longClickView = h.imageIv;
                break;
            }
            case 35: case 36:
                // 阅后即焚：只显示占位，按住时由页面显示图片，松手后消息被删除
                h.imageIv.setVisibility(View.VISIBLE);
                h.imageIv.setImageResource(R.mipmap.read_delete_placeholder);
                h.imageIv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A press goes through the long-press listener with this position and
                        // type. A release or cancel goes to onTouchUplistener.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            onlongclickMsgListenler.msgLongClick(position, type, v);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (onTouchUplistener != null) onTouchUplistener.onTouchup(position);
                        }
                        // Consuming every event keeps the image from getting clicks or long
                        // presses.
                        return true;
                    }
                });
                // Returns before the shared long-press and translation steps, which do not apply
                // to these rows.
                return;
            case 4: case 5: {
                h.voiceLl.setVisibility(View.VISIBLE);
                Float seconds = msg.getUserVoiceTime();
                // Seconds are rounded, for example 3.6 shows 4".
                h.voiceTimeTv.setText((seconds == null ? 0 : Math.round(seconds)) + "\"");
                // Only the row at playingPosition shows the playing icon. playVoice and
                // stopPlayVoice refresh the rows whose state changed.
                h.voiceIv.setImageResource(position == playingPosition ? R.mipmap.voice_playing : R.mipmap.voice_node);
                // unReadPosition holds positions as strings, so "7" matches position 7. Own voice
                // messages never show the dot.
                boolean unread = !h.to && unReadPosition.contains("" + position);
                h.voiceUnread.setVisibility(unread ? View.VISIBLE : View.GONE);
                h.voiceLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVoice(msg, position);
                    }
                });
                longClickView = h.voiceLl;
                break;
            }
            case 25: case 26: {
                JSONObject file = parse(content);
                // Content that is not JSON is used as the file name.
                String name = file == null ? content : file.getString("fileName");
                String text = context.getString(R.string.chat_file_label, name);
                long[] p = progress.get(msg.getMsgId());
                // For example, 512 of 2048 bytes sent adds " 25%". Nothing is added once the sent
                // size reaches the total, or when the total is 0.
                if (p != null && p[1] > 0 && p[0] < p[1]) {
                    text += " " + (p[0] * 100 / p[1]) + "%";
                }
                showText(h, text);
                h.contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onclickDownloadListenler != null) onclickDownloadListenler.clickDown(position, type);
                    }
                });
                break;
            }
            case 27: case 28: {
                JSONObject video = parse(content);
                String thumb = null;
                if (video != null) {
                    // Own rows use the local thumbnail path when set. Otherwise the row uses the
                    // value under getVedioBitmapUrl.
                    thumb = h.to && !TextUtils.isEmpty(video.getString("vedioBitmappath"))
                            ? video.getString("vedioBitmappath") : video.getString("getVedioBitmapUrl");
                }
                showImage(h, thumb);
                h.playIv.setVisibility(View.VISIBLE);
                h.imageIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onclickDownloadListenler != null) onclickDownloadListenler.clickDown(position, type);
                    }
                });
                longClickView = h.imageIv;
                break;
            }
            case 37: case 38: {
                JSONObject card = parse(content);
                showText(h, context.getString(R.string.chat_card_label, card == null ? "" : card.getString("nickName")));
                break;
            }
            case 44: case 45: {
                final JSONObject qr = parse(content);
                h.ll_content.setVisibility(View.VISIBLE);
                // Content that is not JSON is shown as it is, and no group icon is loaded.
                h.tv_content.setText(qr == null ? content : context.getString(R.string.chat_group_invite, qr.getString("groupName")));
                GlideUtils.loadImage(context, qr == null ? null : qr.getString("groupIcon"), h.iv_group_head);
                // 点卡片看群聊邀请（收到的可在那里加群）
                h.ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last argument is true for own invites (45). Nothing opens when the
                        // content is not JSON or the context is not an Activity.
                        if (qr != null && context instanceof Activity) GroupQRcodeYQDetailActivity.start((Activity) context,
                                qr.toJavaObject(GroupQRcodeBean.class), msg.getDestid(), type == 45);
                    }
                });
                longClickView = h.ll_content;
                break;
            }
            // Reached by types 6, 7, 9, 10, 11, 12, 29, 30, 33 and 34, the money cards.
            default:
                bindMoney(h, msg, type, position, content);
                longClickView = h.relative_transfer;
                break;
        }
        longClickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In multi-select the press is consumed but nothing is reported.
                if (showStats) return true;
                // Both long-press listeners are told, the constructor's listener first.
                onlongclickMsgListenler.msgLongClick(position, type, v);
                if (imessageOnlongClick != null) imessageOnlongClick.longClickMessage(position, type);
                return true;
            }
        });
        // 译文
        if ((type == 0 || type == 1 || type == 21 || type == 22) && "1".equals(msg.getIsShowFY()) && msg.getContent_fy() != null) {
            // Only reached for text types 0, 1, 21 and 22, when isShowFY is "1" and a translation
            // is stored.
            h.fyTv.setVisibility(View.VISIBLE);
            h.fyTv.setText(translation(msg.getContent_fy()));
            h.fyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 2, which the interface documents as hiding the translation.
                    if (fanYiOnClick != null) fanYiOnClick.fanYiOnClick(msg.getContent(), position, 2);
                }
            });
        }
    }

    /** 红包、转账、付款、AA 收款的卡片 */
    private void bindMoney(RowHolder h, final ImMessage msg, final int type, int position, String content) {
        // Content is JSON with amount and msg. Other content leaves the amount blank, and the note
        // falls back to the label.
        h.relative_transfer.setVisibility(View.VISIBLE);
        JSONObject o = parse(content);
        String amount = o == null ? null : o.getString("amount");
        String note = o == null ? null : o.getString("msg");
        int icon = R.mipmap.transfer_icon;
        int label = R.string.chat_transfer;
        // The code passed to RedPacketOnClick. -1 means the card ignores taps.
        final int click;
        if (type == 6 || type == 7) {
            icon = R.mipmap.red_packet_icon;
            label = R.string.chat_red_packet;
            // A received red packet (6) gives 0, and an own one (7) gives 1.
            click = type == 6 ? 0 : 1;
        } else if (type == 33 || type == 34) {
            label = R.string.chat_aa;
            // AA cards (33/34) and payment cards (29/30) only display.
            click = -1;
        } else if (type == 29 || type == 30) {
            label = R.string.chat_payfor;
            click = -1;
        } else if (type == 11 || type == 12) {
            label = R.string.chat_transfer_received;
            click = 3;
        } else {
            // Reached by 9 and 10. An own transfer (9) gives 3 and a received one (10) gives 2.
            click = type == 9 ? 3 : 2;
        }
        h.imageHb.setImageResource(icon);
        h.txt_money.setText(amount == null ? "" : amount);
        // An empty note shows the card label instead.
        h.beizhu.setText(TextUtils.isEmpty(note) ? context.getString(label) : note);
        h.buttom.setText(label);
        // Not every layout has tv_time, hence the null check.
        if (h.tv_time != null) {
            h.tv_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(msg.getSendTime() == null ? 0 : msg.getSendTime()));
        }
        h.relative_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click >= 0 && redPacketOnClick != null) redPacketOnClick.redOnClick(msg, click);
            }
        });
    }

    private void playVoice(ImMessage msg, final int position) {
        // A second tap on the playing row stops it.
        if (position == playingPosition) {
            stopPlayVoice();
            return;
        }
        // Stops any other clip and refreshes its row before starting this one.
        stopPlayVoice();
        String path = msg.getFilePath();
        // The local file is used only if it still exists. Otherwise the voice URL is used, then
        // the content's url field, then the raw content.
        if (TextUtils.isEmpty(path) || !new java.io.File(path).exists()) {
            path = msg.getUserVoiceUrl();
            if (TextUtils.isEmpty(path)) {
                JSONObject voice = parse(msg.getContent());
                path = voice == null ? msg.getContent() : voice.getString("url");
            }
        }
        // Set before notifyItemChanged, so the rebind shows the playing icon and no unread dot.
        playingPosition = position;
        // Removes the string form, matching how bindContent looks positions up.
        unReadPosition.remove("" + position);
        if (voiceIsRead != null) voiceIsRead.voiceOnClick(position);
        if (startplayVoice != null) startplayVoice.onclickvoice(position);
        notifyItemChanged(position);
        // Only completion is acted on. The prepared and stop callbacks do nothing.
        PlayerManager.getManager().play(path, new PlayerManager.PlayCallback() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onComplete() {
                // Only the clip that is still current clears the state, so a late completion from
                // a replaced clip cannot reset the newer one.
                if (playingPosition == position) {
                    playingPosition = -1;
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onStop() {
            }
        });
    }

    /** 是否正在播放该位置的语音 */
    public boolean isPlaying(int position) {
        return playingPosition == position;
    }

    private void showText(RowHolder h, CharSequence text) {
        h.contentTv.setVisibility(View.VISIBLE);
        h.contentTv.setText(text);
    }

    private void showImage(RowHolder h, String path) {
        h.imageIv.setVisibility(View.VISIBLE);
        GlideUtils.loadImage(context, path, h.imageIv);
    }

    private static JSONObject parse(String json) {
        try {
            // Only text that starts with "{" after trimming is parsed. Malformed JSON also gives
            // null, and callers then use the raw content.
            return json != null && json.trim().startsWith("{") ? JSON.parseObject(json) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** 翻译结果 FanYiBean 的 JSON：trans_result 各段的 dst 连起来 */
    static String translation(String fyJson) {
        // For example, {"trans_result":[{"dst":"Hi"},{"dst":" there"}]} gives "Hi there". Content
        // that is not JSON, or has no array, gives "".
        JSONObject o = parse(fyJson);
        if (o == null) return "";
        JSONArray parts = o.getJSONArray("trans_result");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; parts != null && i < parts.size(); i++) {
            sb.append(parts.getJSONObject(i).getString("dst"));
        }
        return sb.toString();
    }

    private String tipText(ImMessage msg, int type) {
        // Types 8, 13, 14, 17 and 18 get fixed strings, and any other tip type shows its content.
        switch (type) {
            case 17:
                return context.getString(R.string.chat_withdraw_me);
            case 18:
                return context.getString(R.string.chat_withdraw_other);
            case 8:
                return context.getString(R.string.chat_red_packet_opened);
            case 13:
                return context.getString(R.string.chat_transfer_returned);
            case 14:
                return context.getString(R.string.chat_red_packet_returned);
            default:
                String content = msg.getContent();
                // Content that is null, or looks like a JSON object or array, shows as an empty
                // tip.
                return content == null || content.trim().startsWith("{") || content.trim().startsWith("[") ? "" : content;
        }
    }

    /**
     * 行：收到的与自己的气泡行共用这些视图（按类型显示其中的部分），提示行只有 tipTv。
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * The side of the row, fixed at creation from isTo or by the subclass. It picks which time
         * and head ids are read.
         */
        final boolean to;
        /**
         * Non-null only in the tip layout. Binding checks it first, because every other field
         * stays null then.
         */
        TextView tipTv;
        TextView chat_time;
        ImageView headicon;
        ImageView iv_msg_quan;
        RelativeLayout rl_msg_all;
        TextView name;
        ImageView mysendFailImg;
        ProgressBar sendingPb;
        TextView readTv;
        TextView contentTv;
        TextView subTv;
        TextView fyTv;
        ImageView imageIv;
        ImageView playIv;
        LinearLayout voiceLl;
        ImageView voiceIv;
        TextView voiceTimeTv;
        View voiceUnread;
        ImageView imageHb;
        TextView beizhu;
        TextView txt_money;
        TextView buttom;
        TextView tv_time;
        RelativeLayout relative_transfer;
        ImageView iv_group_head;
        TextView tv_content;
        LinearLayout ll_content;

        RowHolder(View v, boolean to) {
            super(v);
            this.to = to;
            tipTv = (TextView) v.findViewById(R.id.tip_tv);
            // The tip layout stops here, leaving every other field null.
            if (tipTv != null) return;
            // Time and head have different ids in the two side layouts, while the remaining views
            // share ids.
            chat_time = (TextView) v.findViewById(to ? R.id.mychat_time : R.id.chat_time);
            headicon = (ImageView) v.findViewById(to ? R.id.tb_my_user_icon : R.id.tb_other_user_icon);
            iv_msg_quan = (ImageView) v.findViewById(R.id.iv_msg_quan);
            rl_msg_all = (RelativeLayout) v.findViewById(R.id.rl_msg_all);
            name = (TextView) v.findViewById(R.id.name);
            mysendFailImg = (ImageView) v.findViewById(R.id.mysend_fail_img);
            sendingPb = (ProgressBar) v.findViewById(R.id.sending_pb);
            readTv = (TextView) v.findViewById(R.id.read_tv);
            contentTv = (TextView) v.findViewById(R.id.content_tv);
            subTv = (TextView) v.findViewById(R.id.sub_tv);
            fyTv = (TextView) v.findViewById(R.id.fy_tv);
            imageIv = (ImageView) v.findViewById(R.id.image_iv);
            playIv = (ImageView) v.findViewById(R.id.play_iv);
            voiceLl = (LinearLayout) v.findViewById(R.id.voice_ll);
            voiceIv = (ImageView) v.findViewById(R.id.voice_iv_row);
            voiceTimeTv = (TextView) v.findViewById(R.id.voice_time_tv);
            voiceUnread = v.findViewById(R.id.voice_unread);
            imageHb = (ImageView) v.findViewById(R.id.image_hb);
            beizhu = (TextView) v.findViewById(R.id.txt_beizhu);
            txt_money = (TextView) v.findViewById(R.id.txt_money);
            buttom = (TextView) v.findViewById(R.id.buttom);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            relative_transfer = (RelativeLayout) v.findViewById(R.id.relative_transfer);
            iv_group_head = (ImageView) v.findViewById(R.id.iv_group_head);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
            ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
        }

        /**
         * Called only on bubble rows. It does not touch long-press listeners.
         */
        void hideContent() {
            contentTv.setVisibility(View.GONE);
            subTv.setVisibility(View.GONE);
            fyTv.setVisibility(View.GONE);
            imageIv.setVisibility(View.GONE);
            imageIv.setOnTouchListener(null);
            imageIv.setOnClickListener(null);
            contentTv.setOnClickListener(null);
            playIv.setVisibility(View.GONE);
            voiceLl.setVisibility(View.GONE);
            relative_transfer.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
        }
    }

    /** 收到的 AA 收款（也用于收到的红包、转账） */
    public static class FromAaViewHolder extends RowHolder {
        /**
         * Like the holders below, it adds only a ButterKnife bind to RowHolder's setup, with the
         * side fixed rather than taken from isTo.
         */
        FromAaViewHolder(View v) {
            super(v, false);
            ButterKnife.bind(this, v);
        }
    }

    /** 自己的 AA 收款（也用于自己的红包、转账） */
    public static class ToAaViewHolder extends RowHolder {
        ToAaViewHolder(View v) {
            super(v, true);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for a received payment card, type 30.
     */
    public static class FrompayforViewHolder extends RowHolder {
        FrompayforViewHolder(View v) {
            super(v, false);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for an own payment card, type 29.
     */
    public static class TopayforViewHolder extends RowHolder {
        TopayforViewHolder(View v) {
            super(v, true);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for a received group invite, type 44.
     */
    public static class FromGroupQRcodeViewHolder extends RowHolder {
        FromGroupQRcodeViewHolder(View v) {
            super(v, false);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for an own group invite, type 45.
     */
    public static class ToGroupQRcodeViewHolder extends RowHolder {
        ToGroupQRcodeViewHolder(View v) {
            super(v, true);
            ButterKnife.bind(this, v);
        }
    }
}
