package com.cyleto.im.samimpro.uis.activities;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialcamera.internal.PlayActivity;
import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.PathEntivity;
import com.cyleto.im.samimpro.entities.TransferEntivity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.entities.model.LocationEntivity;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupOwnerRecyclerAdapter;
import com.cyleto.im.samimpro.uis.adapters.ChatGroupRecyclerAdapter;
import com.cyleto.im.samimpro.uis.beans.FriendmpBean;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;
import com.cyleto.im.samimpro.utils.HttpAssist;
import com.cyleto.im.samimpro.utils.MyDialog;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Group chat screen that also keeps a separate top list of messages to or from the group creator,
 * and exports the messages selected in addMessage by e-mail or to the album.
 */
public class ChatGroupActivity extends ChatGroupBaseActivity implements ChatGroupRecyclerAdapter.IItemHeadImageClickBack, TextWatcher, View.OnLayoutChangeListener {

    private AnimatorSet set;

    private long id;

    private String redPacketInfo;

    private List<ImMessage> ownerMessage = new ArrayList<>();
    private ChatGroupOwnerRecyclerAdapter chatGroupOwnerRecyclerAdapter;
    private SendMessageHandler sendMessageHandler;

    private String transFromId = "";
    private TextView tv_more_cancle;
    private LinearLayout ll_add_email, ll_add_photo;
    TextView cancel;
    private List<ImMessage> addMessage = new ArrayList<>();
    private FileMsgEntivity fileMsgEntivity;
    String content = "";
    int i = 0;
    String filePath = "";


    RecyclerView pulltorefreshrecyclerview_top;

    /**
     * Registers the callbacks of the owner-message adapter; it must run after that adapter is
     * built in initOwnerTop.
     */
    private void initOwnerTopAdapterListener() {

        if (chatGroupOwnerRecyclerAdapter != null) {
            chatGroupOwnerRecyclerAdapter.setRedPacketListener(new ChatGroupOwnerRecyclerAdapter.RedPacketOnClick() {
                @Override
                public void redOnClick(ImMessage imMessage, int what) {
                    String content = imMessage.getContent();
                    Bundle bundle = new Bundle();
                    // Codes 0 and 1 both open the red packet history, 2 accepts a transfer and 3
                    // views one.
                    switch (what) {
                        case 0:
                            redPacketInfo = ToolsUtils.getRedPacketInfo(content);
                            getRedPacketHistory(redPacketInfo, imMessage);
                            break;
                        case 1:
                            redPacketInfo = ToolsUtils.getRedPacketInfo(content);
                            getRedPacketHistory(redPacketInfo, imMessage);
                            break;
                        case 2:
                            // Recorded before the payee check, so it changes even when the check
                            // returns early.
                            transFromId = imMessage.getFromid() + "";
                            TransferEntivity transferEntivity = ToolsUtils.getTransfer(content);
                            // only the named payee may accept the transfer
                            if (transferEntivity != null && transferEntivity.getDestId() != null && !TextUtils.isEmpty(transferEntivity.getDestId())) {
                                if (!transferEntivity.getDestId().equals(ToolsUtils.getMyUserId())) {
                                    showToast("\u60a8\u4e0d\u662f\u6536\u6b3e\u4eba\uff01");
                                    return;
                                }
                            }
                            // Reached when the message names no payee, or names this user.
                            bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                            bundle.putInt("type", 1);
                            // Request code 103 with type 1 opens the screen for accepting; type 0
                            // below only opens it for viewing, with no result expected.
                            startActivityForResult(AffirmReceiveTransferActivity.class, 103, bundle);
                            break;
                        case 3:
                            bundle.putString("transferId", ToolsUtils.getTransferInfo(content));
                            bundle.putInt("type", 0);
                            startActivity(AffirmReceiveTransferActivity.class, bundle);
                            break;
                        default:
                            break;
                    }
                }
            });

            chatGroupOwnerRecyclerAdapter.setFanYiListener(new ChatGroupOwnerRecyclerAdapter.FanYiOnClick() {
                @Override
                public void fanYiOnClick(String intentString, int position, int type) {
                    // Type 0 requests a translation. Type 1 shows it, and any other type hides it;
                    // message 19 then refreshes the list.
                    if (type == 0) {
                        getFanYi(intentString, position, 1);
                    } else {
                        ImMessage imMessage = ownerMessage.get(position);
                        if (1 == type) {
                            imMessage.setIsShowFY("1");
                        } else {
                            imMessage.setIsShowFY("0");
                        }
                        ownerMessage.set(position, imMessage);
                        sendMessageHandler.sendEmptyMessage(19);
                    }
                }
            });

            chatGroupOwnerRecyclerAdapter.setOnclickDownloadListenler(new ChatGroupOwnerRecyclerAdapter.OnclickDownloadListenler() {
                @Override
                public void clickDown(final int finalPostion, int type) {
                    // Code 25 opens a downloaded file, 26 asks before downloading, 27 plays a
                    // video from local storage if possible, and 28 always plays it from its URL.
                    switch (type) {
                        case 25:
                            Intent openFile = ToolsUtils.openFile(ownerMessage.get(finalPostion).getFilePath());
                            if (openFile != null) {
                                startActivity(openFile);
                            } else {
                                showToast(getString(R.string.fileisdelete));
                            }
                            break;
                        case 26:

                            AlertDialog.Builder builder = new AlertDialog.Builder(ChatGroupActivity.this);
                            builder.setTitle(getResources().getString(R.string.tip_down));
                            builder.setMessage(getResources().getString(R.string.start_down_file));
                            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The message is reloaded from the database by id, so the row
                                    // that gets saved below is the stored one and not only the
                                    // list copy.
                                    final ImMessage imMessage = ImMessage.findById(ImMessage.class, ownerMessage.get(finalPostion).getId());
                                    String fileString = imMessage.getContent();
                                    Gson gson = new Gson();
                                    final FileMsgEntivity fileMsgEntivity = gson.fromJson(fileString, FileMsgEntivity.class);
                                    final String fileUrl = fileMsgEntivity.getFileUrl();
                                    // With no fileUrl in the content, confirming the dialog
                                    // changes nothing.
                                    if (fileUrl != null) {
                                        boolean existsFile = ToolsUtils.isExsite(fileUrl);
                                        if (!existsFile) {
                                            // The download runs on the IO pool; the list and the
                                            // database are both updated there, and message 223 is
                                            // then sent so the handler can refresh the view.
                                            ThreadManager.getIO().execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    String filePath = HttpAssist.fileDown(fileUrl, 0, imMessage.getMsgId());
                                                    fileMsgEntivity.setFilished(true);
                                                    fileMsgEntivity.setFileUrl(fileUrl);
                                                    Gson gson = new Gson();
                                                    String data = gson.toJson(fileMsgEntivity);
                                                    // update the in-memory list
                                                    ownerMessage.get(finalPostion).setFilePath(filePath);
                                                    ownerMessage.get(finalPostion).setContent(data);
                                                    // persist to the database
                                                    imMessage.setFilePath(filePath);
                                                    imMessage.setContent(data);
                                                    imMessage.save();
                                                    sendMessageHandler.sendEmptyMessage(223);
                                                }
                                            });
                                        } else {
                                            // The file is already present, so it is only marked
                                            // finished; filePath is left as it was.
                                            fileMsgEntivity.setFilished(true);
                                            String data = new Gson().toJson(fileMsgEntivity, FileMsgEntivity.class);
                                            imMessage.setContent(data);
                                            ownerMessage.get(finalPostion).setContent(data);
                                            imMessage.save();
                                            chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                                            sendMessageHandler.sendEmptyMessage(4369);
                                        }
                                    }
                                }
                            });
                            builder.create().show();
                            break;
                        case 27:
                            ImMessage item = ownerMessage.get(finalPostion);
                            String filePath = item.getFilePath();
                            Gson gson = new Gson();
                            // filePath holds the JSON of a PathEntivity, not a plain path, so it
                            // has to be parsed before the local video can be checked.
                            PathEntivity pathEntivity = gson.fromJson(filePath, PathEntivity.class);

                            // play the local copy only if it is on storage and still exists
                            String url;
                            if (pathEntivity == null || pathEntivity.getVideoPath() == null ||
                                    !pathEntivity.getVideoPath().contains("storage") ||
                                    !new File(pathEntivity.getVideoPath()).exists()) {
                                String content_ = item.getContent();
                                VedioEntity jsonVedio = gson.fromJson(content_, VedioEntity.class);
                                url = jsonVedio.getVedioUrl();
                            } else {
                                url = pathEntivity.getVideoPath();
                            }
                            Bundle bundle7 = new Bundle();
                            bundle7.putString("videoUrl", url);

                            startActivity(PlayActivity.class, bundle7);
                            break;
                        case 28:
                            String content = ownerMessage.get(finalPostion).getContent();
                            Gson gson1 = new Gson();
                            VedioEntity vedioEntity = gson1.fromJson(content, VedioEntity.class);
                            String videoUrl = vedioEntity.getVedioUrl();
                            Bundle bundle8 = new Bundle();
                            bundle8.putString("videoUrl", videoUrl);
                            startActivity(PlayActivity.class, bundle8);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        chatGroupOwnerRecyclerAdapter.setOnlongclicklistenler(new ChatGroupOwnerRecyclerAdapter.onLongClickMsgListenler() {
            @Override
            public void longClick(final View view, final int position, final int type) {

            }
        });


        chatGroupOwnerRecyclerAdapter.setOnTouchUplistener(new ChatGroupOwnerRecyclerAdapter.OnTouchUplistener() {
            @Override
            public void onTouchup(int position) {


            }
        });

        chatGroupOwnerRecyclerAdapter.setOnReadAiteListenler(new ChatGroupOwnerRecyclerAdapter.onReadAiteListenler() {
            @Override
            public void isRead(ImMessage imMessage) {

            }
        });

        chatGroupOwnerRecyclerAdapter.setSendErrorListener(new ChatGroupOwnerRecyclerAdapter.SendErrorListener() {
            @Override
            public void onClick(int position) {

            }
        });
        chatGroupOwnerRecyclerAdapter.setVoiceIsReadListener(new ChatGroupOwnerRecyclerAdapter.VoiceIsRead() {
            @Override
            public void voiceOnClick(final int i) {

            }
        });
    }


    /**
     * Sets up the list of group-owner messages shown at the top.
     */
    private void initOwnerTop() {
        // The adapter is given ownerMessage itself, so the list filled in below is what it shows
        // once notified.
        chatGroupOwnerRecyclerAdapter = new ChatGroupOwnerRecyclerAdapter(this, ownerMessage, null);
        initOwnerTopAdapterListener();
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        pulltorefreshrecyclerview_top.setLayoutManager(linearLayoutManager);
        pulltorefreshrecyclerview_top.setAdapter(chatGroupOwnerRecyclerAdapter);

        // The database query runs on the IO pool rather than the UI thread.
        ThreadManager.getIO().execute(new Runnable() {
            @Override
            public void run() {

                // Rows are matched on this key, built as fromid + "__" + destid; for example
                // fromid 12 and destid 34 give "12__34".
                String uniqueness = fromid + "__" + destid;
                List<ImMessage> imMessages = null;

                // the owner sees messages from and to him, others only those addressed to the owner
                boolean equals = TextUtils.equals(ToolsUtils.getMyUserId(), mGroupEntivity.getCreaterId() + "");
                if (equals) {
                    imMessages = ImMessage.find(ImMessage.class, "uniqueness=? and (fromid=? or destid=?)", uniqueness, mGroupEntivity.getCreaterId() + "",
                            mGroupEntivity.getCreaterId() + "");
                } else {
                    imMessages = ImMessage.find(ImMessage.class, "uniqueness=? and destid=?",
                            uniqueness, mGroupEntivity.getCreaterId() + "");
                }
                // An empty or null result leaves ownerMessage as it was and skips the refresh.
                if (imMessages != null && imMessages.size() > 0) {
                    ownerMessage.clear();
                    ownerMessage.addAll(imMessages);
                    for (int i = 0; i < ownerMessage.size(); i++) {
                        if (ownerMessage.get(i).getMessageType() == 3) {
                            imageList2.add(ownerMessage.get(i).getFileUrl());
                            // Only the shown code's images are collected here; each type 3 message
                            // adds its file URL to imageList2, which the adapter uses for image
                            // browsing.
                            imagePosition2.put(ownerMessage.size() - 1, imageList2.size() - 1);
                        }
                    }
                    chatGroupOwnerRecyclerAdapter.setImageList(imageList2);
                    chatGroupOwnerRecyclerAdapter.setImagePosition(imagePosition2);
                    // RecyclerView adapters must be notified on the main thread, so the refresh is
                    // posted there and then delayed a further 200 ms.
                    ChatGroupActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                pulltorefreshrecyclerview_top.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatGroupOwnerRecyclerAdapter.notifyDataSetChanged();
                                    }
                                }, 200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Shows the bottom sheet with the e-mail and save-to-album actions.
     */
    private void showMore() {

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_more_layout, null);

        tv_more_cancle = (TextView) inflate.findViewById(R.id.tv_more_cancle);
        ll_add_email = (LinearLayout) inflate.findViewById(R.id.ll_add_email);
        ll_add_photo = (LinearLayout) inflate.findViewById(R.id.ll_add_photo);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity this is an offset of 20 px up from the bottom edge.
        lp.y = 20;
        // The division happens before the multiplication, so a 1080 px screen gives 108 * 9 = 972
        // px, and so does a 1085 px one.
        lp.width = MyDialog.getScreenWidth(this) / 10 * 9;
        dialogWindow.setAttributes(lp);
        dialog.show();
        tv_more_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ll_add_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The sheet is dismissed first, so it is gone whether or not the chooser opens.
                sendEmail();
            }
        });
        ll_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                saveToAlbum();
            }
        });
    }

    /**
     * Image messages (type 3) go out as attachments parsed from their content, videos (type 30)
     * only as URL text, and all others through setEmail. An exception drops the whole share, and
     * recoveryInterface is then not called.
     */
    private void sendEmail() {
        try {
            StringBuffer sb = new StringBuffer();
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> imageUris = new ArrayList<>();
            for (int i = 0; i < addMessage.size(); i++) {
                if (addMessage.get(i).getMessageType() == 3) {
                    imageUris.add(Uri.parse(addMessage.get(i).getContent()));
                } else {
                    // video: only its address goes into the text
                    if (addMessage.get(i).getMessageType() == 30) {
                        Gson gson = new Gson();
                        VedioEntity vedioEntity = gson.fromJson(addMessage.get(i).getContent(), VedioEntity.class);
                        sb.append("\n" + getString(R.string.video_path) + vedioEntity.getVedioUrl() + "\n");
                    } else {
                        setEmail(addMessage.get(i), sb);
                    }
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.chat_history));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // Intent.setType replaces any earlier type, so the intent goes out as message/rfc822.
            intent.setType("image/*");
            intent.setType("message/rfc822");
            startActivity(Intent.createChooser(intent, "Choose Email Client"));
            recoveryInterface();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one block per message: sender name, send time, then a summary chosen by type. If
     * parsing the content throws, the name and time already appended stay but the trailing newline
     * is not added.
     */
    public void setEmail(ImMessage imMessage, StringBuffer sb) {
        try {
            sb.append("\n" + imMessage.getFromname());
            sb.append(" " + ToolsUtils.getTime(imMessage.getSendTime() + "", null) + "\n");
            // Type 4 shows the file name, 29 the address, 17, 18, 31 and 40 a generic application
            // label, 16 an audio tip, and 28 a card label with the nickname. Any other type is
            // read as a MsgEntity text.
            if (imMessage.getMessageType() == 4) {
                Gson gson = new Gson();
                FileMsgEntivity fileMsgEntivity = gson.fromJson(imMessage.getContent(), FileMsgEntivity.class);
                sb.append("[" + fileMsgEntivity.getFileName() + "]");
            } else if (imMessage.getMessageType() == 29) {
                Gson gson = new Gson();
                LocationEntivity locationInfo = gson.fromJson(imMessage.getContent(), LocationEntivity.class);
                sb.append("[" + locationInfo.getAddr() + "]");
            } else if (imMessage.getMessageType() == 17 || imMessage.getMessageType() == 18
                    || imMessage.getMessageType() == 40) {
                sb.append("[" + getString(R.string.application_message) + "]");
            } else if (imMessage.getMessageType() == 16) {
                sb.append(getString(R.string.msg_tip_audio));
            } else if (imMessage.getMessageType() == 28) {
                Gson gson = new Gson();
                FriendmpBean friendmpBean = gson.fromJson(imMessage.getContent(), FriendmpBean.class);
                sb.append("[" + getString(R.string.message_mingpai) + friendmpBean.getNickName() + "]");
            } else if (imMessage.getMessageType() == 31) {
                sb.append("[" + getString(R.string.application_message) + "]");
            } else {
                Gson gson = new Gson();
                MsgEntity msgEntivity = gson.fromJson(imMessage.getContent(), MsgEntity.class);
                sb.append(msgEntivity.getMsgString());
            }
            sb.append("\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the selected images and videos to the album.
     */
    private void saveToAlbum() {

        // only possible when every selected message is an image or a video
        boolean enable = true;
        // A single message of any other type blocks the whole save.
        for (int i = 0; i < addMessage.size(); i++) {
            if (addMessage.get(i).getMessageType() != 3 && addMessage.get(i).getMessageType() != 30) {
                enable = false;
            }
        }
        if (!enable) {
            showToast(getString(R.string.save_photo_album));
        } else {
            if (addMessage != null && addMessage.size() > 0) {
                for (int i = 0; i < addMessage.size(); i++) {
                    if (addMessage.get(i).getMessageType() == 3) {
                        // Saving runs asynchronously; each success triggers a media scan so the
                        // file appears in the gallery.
                        GlideUtils.loadImageAndSave(this, addMessage.get(i).getContent(), new GlideUtils.Listener() {
                            @Override
                            public void OnSuccess(String url) {
                                Intent intent = new Intent();
                                // This broadcast asks the media scanner to index the saved file.
                                intent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                File file = new File(url);
                                Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                ChatGroupActivity.this.sendBroadcast(intent);
                            }

                            @Override
                            public void OnError() {

                            }
                        });
                    } else if (addMessage.get(i).getMessageType() == 30) {
                        keepVideo(addMessage.get(i).getContent());
                    }
                }
            }
            // Shown once all saves have been started; it does not wait for the image callbacks.
            showToast(getResources().getString(R.string.save_success));
            recoveryInterface();
        }
    }
}
