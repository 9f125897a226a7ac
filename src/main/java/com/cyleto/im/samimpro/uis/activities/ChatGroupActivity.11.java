package com.cyleto.im.samimpro.uis.activities;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImFriendEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.RedPacketEntivity;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.BGchat;
import com.cyleto.im.samimpro.uis.beans.BGsetAll;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.ThreadManager;
import java.util.ArrayList;
import java.util.List;

public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {
    private boolean isShowTop = false;
    RelativeLayout rl_top, rl_down;
    TextView tv_group_name, tv_group_context;
    ImageView imageView_bg;
    private ImMessage mredPacketImMessage;
    private List<ImMessage> mRedMessages = new ArrayList<>();
    String content = "";
    int i = 0;
    private PullToRefreshRecyclerView myList;


    private void initOwnerMsgTop() {
        // The body touches views, so it is posted to the UI thread and may be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mGroupEntivity != null) {
                    // Only the string "1" shows the pinned banner. Any other value, or a null
                    // group, hides both bars.
                    if (TextUtils.equals("1", mGroupEntivity.getMsgTop())) {
                        rl_down.setVisibility(View.VISIBLE);

                        isShowTop = true;
                        if (isShowTop) {
                            // The key joins the ids with two underscores, e.g. fromid 5 and destid
                            // 9 give "5__9".
                            String s = fromid + "__" + destid;
                            List<ImMessage> list;
                            if (TextUtils.equals(ToolsUtils.getMyUserId(), "" + mGroupEntivity.getCreaterId())) {
                                list = ImMessage.find(ImMessage.class, "uniqueness=? and fromid=? or destid=?", s, "" + mGroupEntivity.getCreaterId(), "" + mGroupEntivity.getCreaterId());
                            } else {
                                list = ImMessage.find(ImMessage.class, "uniqueness=? and destid=?", s, "" + mGroupEntivity.getCreaterId());
                            }
                            if (list != null && list.size() > 0) {
                                ImFriendEntivity entivity = ImFriendEntivity.findById(ImFriendEntivity.class, mGroupEntivity.getCreaterId());
                                // This requires the stored user id to parse as a long, otherwise
                                // NumberFormatException is thrown.
                                if (Long.parseLong(ToolsUtils.getMyUserId()) == mGroupEntivity.getCreaterId()) {
                                    tv_group_name.setText(ToolsUtils.getUser().getName() + ":");
                                } else {
                                    if (entivity != null) {
                                        tv_group_name.setText(ToolsUtils.getNick(entivity) + ":");
                                    }
                                }
                                ImMessage imMessage = list.get(list.size() - 1);
                                // Any failure while building the preview falls back to the raw
                                // content. That includes a null message type or invalid JSON for
                                // type 34.
                                try {

                                    typeTitle(imMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    tv_group_context.setText(imMessage.getContent());
                                }
                            }
                        } else {
                            rl_down.setVisibility(View.GONE);
                            rl_top.setVisibility(View.GONE);
                        }
                    } else {
                        rl_down.setVisibility(View.GONE);
                        rl_top.setVisibility(View.GONE);
                    }
                } else {
                    rl_down.setVisibility(View.GONE);
                    rl_top.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows a short preview of the pinned message, depending on its message type.
     */
    private void typeTitle(ImMessage imMessage) {
        switch (imMessage.getMessageType()) {
            case 2:
                tv_group_context.setText(imMessage.getContent());
                break;
            case 3:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_image));
                break;
            case 30:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_smallvedio));
                break;
            case 34:
                // Type 34 content is JSON for MsgEntity. A non-empty msgCodes shows the emoji tip,
                // otherwise msgString is shown.
                String content = imMessage.getContent();
                Gson gson = new Gson();
                MsgEntity msgEntity = gson.fromJson(content, MsgEntity.class);
                if (msgEntity.getMsgCodes() != null && !"".equals(msgEntity.getMsgCodes())) {
                    tv_group_context.setText(getResources().getString(R.string.msg_tip_emoj));
                } else {
                    tv_group_context.setText(msgEntity.getMsgString());
                }
                break;
            case 18:
            case 20:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_trans));
                break;
            case 4:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_file));
                break;
            case 29:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_location));
                break;
            case 17:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_red));
                break;
            case 19:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_red_lqn));
                break;
            case 22:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_redback));
                break;
            case 165:
            case 166:
                tv_group_context.setText("通话已结束！");
                break;
            case 163:
            case 164:
                tv_group_context.setText("音视频通话！");
                break;

            case 16:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_audio));
                break;

            case 28:

                tv_group_context.setText(getResources().getString(R.string.msg_tip_friendhead));
                break;

            case 31:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_yhjf));
                break;

            case 32:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_getback));
                break;

            case 40:
                tv_group_context.setText(getResources().getString(R.string.msg_tip_sendaa));
                break;

            // Unlisted types leave the previous preview text unchanged.
            default:
                break;
        }
    }


    private void setChatBG() {
        // This returns early when the background view is not bound, so no query is started.
        if (imageView_bg == null) {
            return;
        }
        // This catches only failures to submit the task. Errors inside the Runnables are not
        // caught here.
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    // The session key is "2_" plus destid, e.g. destid 42 gives "2_42". The
                    // database read stays off the UI thread and the result is applied back on it.
                    final List<BGchat> bGchatList = BGchat.find(BGchat.class, "creatid=? and sessionid=?", ToolsUtils.getMyUserId(), "2_" + destid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bGchatList != null && bGchatList.size() > 0) {
                                // Only the first stored record is used.
                                BGchat bGchat = bGchatList.get(0);
                                // An empty value defers to the global background setting. The
                                // fixed marker string clears the image and shows the plain
                                // background color. Anything else is loaded as an image path.
                                if ("".equals(bGchat.getBgchat())) {
                                    setChatBGAll();
                                } else if ("默认".equals(bGchat.getBgchat())) {
                                    try {
                                        imageView_bg.setImageDrawable(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
                                } else {
                                    GlideUtils.loadImageNull(ChatGroupActivity.this, bGchat.getBgchat(), imageView_bg);
                                }
                            } else {
                                setChatBGAll();
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setChatBGAll() {
        if (imageView_bg == null) {
            return;
        }
        try {
            ThreadManager.getIO().execute(new Runnable() {
                @Override
                public void run() {
                    // This is the global background for the current user, used when there is no
                    // per-chat value.
                    final List<BGsetAll> bGchatList = BGsetAll.find(BGsetAll.class, "creatid=?", ToolsUtils.getMyUserId());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bGchatList != null && bGchatList.size() > 0) {
                                BGsetAll bAll = bGchatList.get(0);
                                if ("".equals(bAll.getBgpath())) {
                                    myList.setBackgroundColor(getResources().getColor(R.color.background));
                                } else {
                                    Log.i("ChatBG", "setChatBG: ========group======007========bGchat.getBgpath()=======" + bAll.getBgpath());
                                    GlideUtils.loadImageNull(ChatGroupActivity.this, bAll.getBgpath(), imageView_bg);
                                }
                            } else {
                                // With no global record, the plain background color is shown.
                                imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /********************
     * 红包口令相关
     ****************************/

    private void initRedKLMessage() {
        // The clear happens at once on the calling thread. The list stays empty until the posted
        // adds run.
        mRedMessages.clear();
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an IO thread. It loads the newest unopened type-17 messages for this
                // chat, up to 200 rows ("0, 200" is offset 0, limit 200). Each match is posted to
                // the UI thread, so mRedMessages only grows there, in newest-first posting order.
                List<ImMessage> list = ImMessage.find(ImMessage.class, "uniqueness=? and message_type=? and isklopen=?", new String[]{fromid + "_" + destid, "17", "false"}, null, "send_time desc", " 0, 200");
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        final ImMessage imMessage = list.get(i);
                        if (imMessage != null) {
                            // This try covers only the posting. An exception inside the posted
                            // Runnable is not caught here.
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                                        if (redPacketEntivity != null) {
                                            // Only red packets whose type string is exactly "3"
                                            // are kept. A null type is skipped.
                                            if (redPacketEntivity.getRedPacketType() != null && "3".equals(redPacketEntivity.getRedPacketType())) {
                                                mRedMessages.add(imMessage);
                                            }
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void initRedKLOpenFns(final String uid) {
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {
                // The field is reset at the start of each background run, before any query.
                mredPacketImMessage = null;
                // Every unopened type-17 message whose red packet id matches uid is marked opened
                // and saved, not just the first one.
                List<ImMessage> listRed2 = ImMessage.find(ImMessage.class, "uniqueness=? and message_type=? and isklopen=?", new String[]{fromid + "_" + destid, "17", "false"}, null, "send_time asc", " 0, 200");
                if (listRed2 != null && listRed2.size() > 0) {
                    for (int i = 0; i < listRed2.size(); i++) {
                        ImMessage imMessage = listRed2.get(i);
                        if (imMessage != null) {
                            try {
                                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                                if (redPacketEntivity != null) {
                                    // The id is compared as text, so a numeric id 123 matches uid
                                    // "123". A null id becomes "null".
                                    if (uid.equals(redPacketEntivity.getRedPacketId() + "")) {
                                        imMessage.setIsklopen(true);
                                        imMessage.save();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (mRedMessages != null && mRedMessages.size() > 0) {
                    try {
                        for (int i = 0; i < mRedMessages.size(); i++) {
                            ImMessage imMessage = mRedMessages.get(i);
                            if (imMessage != null) {
                                RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage.getContent());
                                if (redPacketEntivity != null) {
                                    if (uid.equals(redPacketEntivity.getRedPacketId() + "")) {
                                        // Only the first matching entry is removed. Returning
                                        // right after the removal keeps the loop from stepping
                                        // over the shifted elements.
                                        mRedMessages.remove(i);
                                        return;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Every red packet in tblist whose command equals the given text exactly is opened, so several
     * matches mean several opens. command must not be null.
     */
    private void openklRed(final String command) {
        List<ImMessage> mRedMessagesKL = getRedPackteKL();
        if (mRedMessagesKL != null && mRedMessagesKL.size() > 0) {
            for (int i = 0; i < mRedMessagesKL.size(); i++) {
                final ImMessage imMessage2 = mRedMessagesKL.get(i);
                try {
                    RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage2.getContent());
                    if (redPacketEntivity != null) {
                        if (command.equals(redPacketEntivity.getCommand())) {
                            openRedPacket(redPacketEntivity.getRedPacketId() + "");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * This reads the in-memory tblist, not the database. It returns a new list, which is empty
     * when nothing matches.
     */
    public List<ImMessage> getRedPackteKL() {
        List<ImMessage> mRedMessagesKL2 = new ArrayList<>();
        if (tblist != null && tblist.size() > 0) {
            for (int i = 0; i < tblist.size(); i++) {
                ImMessage imMessage3 = tblist.get(i);
                // This check runs outside the try, so every entry needs a non-null message type.
                if (imMessage3.getMessageType().intValue() == 17) {
                    try {
                        RedPacketEntivity redPacketEntivity = ToolsUtils.getRedPacket(imMessage3.getContent());
                        if (redPacketEntivity != null) {
                            if (redPacketEntivity.getRedPacketType() != null && "3".equals(redPacketEntivity.getRedPacketType())) {
                                mRedMessagesKL2.add(imMessage3);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mRedMessagesKL2;
    }




}
