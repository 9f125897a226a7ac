/*
 * Runs a chat screen with the peer identified by destid, adding a server-supplied function menu, a
 * chat background lookup and actions on a set of selected messages. getInfo stores the peer's menu
 * data in mPublicInfoBean, and the menu button only opens once that data exists. Tapping a menu
 * item either opens a popup of child items or calls funcReturn, which may open a web page.
 * Collect, forward, delete, email and album-save all work on the addMessage selection and mostly
 * end with recoveryInterface. The speaker button toggles playerManager between earpiece and
 * speaker output.
 */
package com.cyleto.im.samimpro.publicCode;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.ScreenUtils;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.app.App;
import com.cyleto.im.samimpro.entities.FileMsgEntivity;
import com.cyleto.im.samimpro.entities.ImMessage;
import com.cyleto.im.samimpro.entities.MsgEntity;
import com.cyleto.im.samimpro.entities.VedioEntity;
import com.cyleto.im.samimpro.entities.model.LocationEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.MyWebViewManageActivity;
import com.cyleto.im.samimpro.uis.activities.SelecteLocalFriendActivity;
import com.cyleto.im.samimpro.uis.adapters.PublicMenuAdapter;
import com.cyleto.im.samimpro.uis.adapters.PublicMenuChildrenAdapter;
import com.cyleto.im.samimpro.uis.beans.BGchat;
import com.cyleto.im.samimpro.uis.beans.BGsetAll;
import com.cyleto.im.samimpro.uis.beans.FriendmpBean;
import com.cyleto.im.samimpro.uis.beans.PublicChildrenMenuBean;
import com.cyleto.im.samimpro.uis.beans.PublicCodeBean;
import com.cyleto.im.samimpro.uis.beans.PublicFunctionMenuBean;
import com.cyleto.im.samimpro.uis.beans.PublicInfoBean;
import com.cyleto.im.samimpro.uis.widgets.AudioRecordButton;
import com.cyleto.im.samimpro.uis.widgets.pulltorefresh.base.PullToRefreshView;
import com.cyleto.im.samimpro.utils.ContentUtils;
import com.cyleto.im.samimpro.utils.MyDialog;
import com.cyleto.im.samimpro.utils.PlayerManager;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.cyleto.im.samimpro.view.PullToRefreshListener;
import com.cyleto.im.samimpro.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ActivityUtil;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.toast.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChatPublicActivity extends ChatBasePublicActivity implements TextWatcher, View.OnLayoutChangeListener, PullToRefreshListener ,AudioRecordButton.AudioFinishRecorderListener{


    /**
     * Set in initViews; the speaker button listener in findView uses it only when clicked, so
     * initViews must have run before the first tap.
     */
    private PlayerManager playerManager;
    /**
     * True means the player has been switched to earpiece mode, not speaker mode, despite the
     * name.
     */
    public boolean isspeakerphone;


    private int screenHeight;



    private PullToRefreshRecyclerView myList;


    TextView txt_kl_content;
    PGService mPgService;
    LinearLayout linear_bottom_kl;
    ImageView menu_public, imageView_bg;
    LinearLayout linear_menu;
    RecyclerView recycler_menu;
    private PublicMenuAdapter mPublicMenuAdapter;
    /**
     * Mirrors whether linear_menu is visible so the menu button can toggle it and swap its icon.
     */
    private boolean isShowMenu;
    /**
     * Null until getInfo succeeds; the menu button will not open and initBottomMenu is never
     * reached while it is null.
     */
    private PublicInfoBean mPublicInfoBean;
    /**
     * Kept as a field so the child-item click handler can dismiss the popup that contains it.
     */
    private PopupWindow mPopWindow;
    /**
     * The messages currently selected in multi-select mode; every bottom action reads it and shows
     * a hint toast when it is empty.
     */
    private List<ImMessage> addMessage = new ArrayList<>();





    private RelativeLayout relative;






    private LinearLayout ll_add_photo, ll_add_email;
    private TextView tv_more_cancle;

    int i;

/**
 * Resolves the background per session first: a BGchat row for this user and the key "1_" plus
 * destid (destid 42 gives "1_42") wins, otherwise setChatBGAll applies the user-wide setting.
 */
private void setChatBG()
{
    if(imageView_bg == null)
    {
        return;
    }
    try {
        List<BGchat> list = BGchat.find(BGchat.class,"creatid=? and sessionid=?", ToolsUtils.getMyUserId(),"1"+ "_" + destid);
        if(list!= null && list.size()>0)
        {
            BGchat bean = list.get(0);
            // An empty per-session path means no session choice was stored, so the user-wide
            // background applies instead.
            if("".equals(bean.getBgchat()))
            {
             setChatBGAll();
            }
            else if("默认".equals(bean.getBgchat())){
                try{
                  imageView_bg.setImageDrawable(null);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
               imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
            }
            else{
                // Any other value is treated as an image path or URL and loaded into the
                // background view.
                GlideUtils.loadImageNull(this,bean.getBgchat(),imageView_bg);
            }

        }
        else
        {
            setChatBGAll();
        }
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}
/**
 * Fallback used when the session has no usable background: it applies the user's BGsetAll image
 * or, if the row is missing or its path is empty, the theme background colour.
 */
private void setChatBGAll()
{
    if(imageView_bg == null)
    {
        return;
    }
    try {
        List<BGsetAll> list = BGsetAll.find(BGsetAll.class,"creatid=?", ToolsUtils.getMyUserId());
    if(list!= null && list.size()>0)
{
    BGsetAll bean = list.get(0);
    if("".equals(bean.getBgpath()))
    {
        imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
    }
    else{
        GlideUtils.loadImageNull(this,bean.getBgpath(),imageView_bg);
    }

}
        else
{
    imageView_bg.setBackgroundColor(getResources().getColor(R.color.background));
}
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
}

    @Override
    protected void findView() {
        // The base class must bind its views first, because pullList and speakerBt below come from
        // it.
        super.findView();
        relative = (RelativeLayout) findViewById(R.id.root_relate);
        pullList.setSlideView(new PullToRefreshView(this).getSlideView(1));
        myList = (PullToRefreshRecyclerView) findViewById(R.id.pulltorefreshrecyclerview);
        // Only pull-down refresh is enabled here; loading more at the bottom is turned off, and
        // refresh events come back to this activity as the listener.
        myList.setPullRefreshEnabled(true);
        myList.setLoadingMoreEnabled(false);
        myList.setPullToRefreshListener(this);
        screenHeight = ContentUtils.getScreenHeight(this);
        speakerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap moves from speaker to earpiece and shows the normal icon. The next
                // tap reverses both.
                if (!isspeakerphone) {
                    isspeakerphone = true;
                    playerManager.changeToEarpieceMode();
                    speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_nomarl));
                } else {
                    isspeakerphone = false;
                    playerManager.changeToSpeakerMode();
                    speakerBt.setImageDrawable(getResources().getDrawable(R.drawable.speaker_phone));
                }
            }
        });
    }


    @Override
    protected void initViews(final Bundle savedInstanceState) {

        playerManager = PlayerManager.getManager();

    }




    @Override
    public void onClick(View v ) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                ActivityUtil.closeSoftKeyboard(ChatPublicActivity.this);
                this.finish();
                break;

            case R.id.menu_public:
                // Hiding needs no data, but showing rebuilds the menu from mPublicInfoBean each
                // time, so a tap before getInfo has returned does nothing.
                if (isShowMenu) {
                    isShowMenu = false;
                    linear_menu.setVisibility(View.GONE);
                    menu_public.setBackgroundResource(R.mipmap.chat_menu_menu);
                } else {
                    if (mPublicInfoBean != null) {
                        initBottomMenu();
                        isShowMenu = true;
                        linear_menu.setVisibility(View.VISIBLE);
                        menu_public.setBackgroundResource(R.mipmap.chat_menu_show);
                    }
                }
                break;

            case R.id.right:
                // Opens the detail screen with a bean wrapping the current info, which may still
                // be null if getInfo has not returned.
                PublicDetailsActivity.start(ChatPublicActivity.this, new PublicCodeBean(mPublicInfoBean),1);
                break;


            case R.id.linear_bottom_kl:
                // Copies the text shown in the bottom bar into the input box only when it is
                // non-empty; the bar is hidden in both cases.
                String trim = txt_kl_content.getText().toString();
                if(trim != null && !"".equals(trim))
                {
                    mEditTextContent.setText(trim);
                }
                linear_bottom_kl.setVisibility(View.GONE);

                break;


            case R.id.ll_message_collow:
                if (addMessage != null && addMessage.size() > 0) {
                    // Each selected message is passed along with its position in the selection.
                    for (int i = 0; i < addMessage.size(); i++) {
                        choiceCollection(addMessage.get(i), i);
                    }

                } else {
                    showToast( getString(R.string.please_select_message));
                }
                break;
            case R.id.ll_message_forward:
                if (addMessage != null && addMessage.size() > 0) {
                    // Passes the selection to the friend picker, with tag 15 given both as an int
                    // and as a string, and waits for result code 111. The selection is then
                    // cleared here.
                    Intent intent = new Intent(ChatPublicActivity.this, SelecteLocalFriendActivity.class);
                    intent.putExtra("tag", 15);
                    intent.putExtra("tags","15");
                    intent.putExtra("msgData", (Serializable) addMessage);
                    startActivityForResult(intent, 111);
                    addMessage.clear();
                } else {
                    showToast( getString(R.string.please_select_message));
                }
                break;
            case R.id.ll_message_delete:
                if (addMessage != null && addMessage.size() > 0) {
                    for (int m = 0; m < addMessage.size(); m++) {
                        // Deletes the stored row found by the message's database id, then drops
                        // entries with the same msgId from tblist so the list shown matches
                        // storage.
                        ImMessage msg = ImMessage.findById(ImMessage.class, addMessage.get(m).getId());
                        if (msg != null) {
                            msg.delete();
                        }
                        for(int j = 0;j<tblist.size();j++)
                        {
                            if(tblist.get(j).getMsgId().equals(msg.getMsgId()))
                            {
                                tblist.remove(j);
                            }
                        }

                    }
                    // Leaves multi-select mode after all selected messages have been handled.
                    recoveryInterface ();

                } else {
                    showToast( getString(R.string.please_select_message));
                }
                break;
            case R.id.ll_message_more:
                if (addMessage != null && addMessage.size() > 0) {

                    showMore();

                } else {
                    showToast( getString(R.string.please_select_message));
                }
                break;

            case R.id.cancel:
                recoveryInterface ();
                break;



        }
    }




    /**
     * Shows the child items of a menu entry in a popup 30dp below the tapped entry; picking one
     * sends its id to funcReturn and closes the popup.
     */
    private void showPopupWindow(View view, List<PublicChildrenMenuBean> mData) {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.public_menu_children_popuwindow, null);
        // The popup is first built with the anchor view as content, and that content is replaced
        // by the inflated list layout on the next line.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(contentView);
        PublicMenuChildrenAdapter adapter = new PublicMenuChildrenAdapter(this, mData, new PublicMenuChildrenAdapter.onItemClick() {
            @Override
            public void onClick(int index, View view) {
                funcReturn(mData.get(index).getId());
                mPopWindow.dismiss();
            }
        });
        ListView listView = (ListView) contentView.findViewById(R.id.lvRiskArea);
        listView.setAdapter(adapter);
        //显示PopupWindow
        mPopWindow.setOutsideTouchable(true);
        // A non-null background is what lets setOutsideTouchable close the popup on a touch
        // outside it on older platform versions.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAsDropDown(view, 0, ScreenUtils.dip2px(App.getInstance(), 30));
    }


    /**
     * Builds a horizontal list of top-level functions: an entry with a non-empty child list opens
     * a popup, and an entry without children calls funcReturn directly with its own id.
     */
    private void initBottomMenu() {
        recycler_menu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPublicMenuAdapter = new PublicMenuAdapter(this, mPublicInfoBean.getFuncList(), new PublicMenuAdapter.onItemClick() {
            @Override
            public void onClick(int index, View view) {
                if (mPublicInfoBean.getFuncList().get(index).getChildren() != null && mPublicInfoBean.getFuncList().get(index).getChildren().size() > 0) {
                    //有子菜单 显示弹出菜单
                    showPopupWindow(view, mPublicInfoBean.getFuncList().get(index).getChildren());
                } else {
                    funcReturn(mPublicInfoBean.getFuncList().get(index).getId());
                }
            }
        });
        recycler_menu.setAdapter(mPublicMenuAdapter);
    }

    /**
     * Loads the peer's info and function menu for this user and destid. The progress indicator is
     * hidden on both success and error, and on error the message is shown as a toast.
     */
    private void getInfo() {
        showProgress("");
        mPgService.getInfo(ToolsUtils.getMyUserId(), destid + "").subscribe(new AbsAPICallback<PublicInfoBean>() {
            @Override
            protected void onResultError(ApiException ex) {
                new ToastUtils().showSingleToast(ex.getDisplayMessage());
                hideProgress();

            }

            @Override
            public void onNext(PublicInfoBean bean) {
                mPublicInfoBean = bean;
                hideProgress();
            }
        });
    }

    /**
     * Reports the chosen function id to the server. Only a reply whose funcType is "1" has an
     * effect: its content is opened in the web view screen with mode 6. Other types just hide the
     * progress indicator.
     */
    private void funcReturn(String id) {
        showProgress("");
        mPgService.funcReturn(ToolsUtils.getMyUserId(), id).subscribe(new AbsAPICallback<FuncReturnBean>() {
            @Override
            protected void onResultError(ApiException ex) {

                new ToastUtils().showSingleToast(ex.getDisplayMessage());
                hideProgress();
            }

            @Override
            public void onNext(FuncReturnBean bean) {
                if (TextUtils.equals("1", bean.getFuncType())) {
                    //1、WebUrl（跳转WEB页面）
                    MyWebViewManageActivity.start(ChatPublicActivity.this, 6, bean.getContent());
                }
                hideProgress();
            }
        });

    }
    /**
     * Bottom-anchored action sheet offering email or album-save for the selection. Its width is
     * nine tenths of the screen, rounded down to a tenth first, so 1080px gives 972 and 1079px
     * gives 963.
     */
    private void showMore() {

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_more_layout, null);
        tv_more_cancle = (TextView) contentView.findViewById(R.id.tv_more_cancle);
        ll_add_email = (LinearLayout) contentView.findViewById(R.id.ll_add_email);
        ll_add_photo = (LinearLayout) contentView.findViewById(R.id.ll_add_photo);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With bottom gravity, y lifts the dialog 20 pixels off the bottom edge.
        layoutParams.y = 20;
        int width = MyDialog.getScreenWidth(this);
        layoutParams.width = (width / 10) * 9;
        window.setAttributes(layoutParams);
        dialog.show();
        tv_more_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ll_add_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The dialog is dismissed before the action runs, and both actions use the
                // addMessage selection.
                sendEmail();

            }
        });

        ll_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                saveToAlbum();
            }
        });


    }
    /**
     * Builds one HTML body from the selection and sends it as text with a fixed subject. Type 3
     * content is appended as-is, type 30 is parsed as a VedioEntity and contributes its URL line,
     * and every other type goes through setEmail.
     */
    private void sendEmail() {
        try {
            StringBuffer sb = new StringBuffer();
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            emailIntent.setType("text/html");

            List<String> contats = new ArrayList<>();
            for (int i = 0; i < addMessage.size(); i++) {
                if (addMessage.get(i).getMessageType() == 3) {
                    sb.append(addMessage.get(i).getContent());
                } else if (addMessage.get(i).getMessageType() == 30) {
                    VedioEntity vedio = new Gson().fromJson(addMessage.get(i).getContent(), VedioEntity.class);
                    sb.append("<br>"+getString(R.string.video_path) + vedio.getVedioUrl() + "<br>");
                } else {
                    setEmail(addMessage.get(i), sb);
                }

            }
            Log.i("fanhui", "Html.fromHtml(sb.toString()):" + sb.toString());

            // Html.fromHtml turns the assembled markup into styled text, so the br and span tags
            // become line breaks and formatting instead of literal tags.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.chat_history));
            Intent.createChooser(emailIntent, "Choose Email Client");
            startActivity(emailIntent);
            recoveryInterface ();
        }
        catch (Exception e)
        {
            // Any failure while building or starting the intent is only logged, and the selection
            // is then left as it was.
            e.printStackTrace();
        }
    }

    /**
     * Appends one message as HTML: a header with sender name and formatted send time, then a body
     * chosen by message type, then a line break. Types without a dedicated case are parsed as
     * MsgEntity and contribute their message text.
     */
    public void setEmail(ImMessage mImMessage, StringBuffer sb) {
        try {
            sb.append("<br>" + "<span style='font-size:15px;color:#000000'>" + mImMessage.getFromname() + "</span>");
            sb.append(" " + "<span style='font-size:15px;color:#000000'>" + ToolsUtils.getTime(mImMessage.getSendTime() + "", null) + "</span>" + "<br>");

            if (mImMessage.getMessageType() == 4) {
                FileMsgEntivity file = new Gson().fromJson(mImMessage.getContent(), FileMsgEntivity.class);
                sb.append("[" + file.getFileName() + "]");
            } else if (mImMessage.getMessageType() == 29) {
                LocationEntivity locationEntivity = new Gson().fromJson(mImMessage.getContent(), LocationEntivity.class);
                sb.append("[" + locationEntivity.getAddr() + "]");
            } else if (mImMessage.getMessageType() == 17 || mImMessage.getMessageType() == 18 || mImMessage.getMessageType() == 40) {
                sb.append("[" +getString(R.string.application_message)+ "]");
            } else if(mImMessage.getMessageType() == 16) {
                sb.append(getString(R.string.msg_tip_audio));
            }
            else if(mImMessage.getMessageType() == 28) {
                FriendmpBean bean = new Gson().fromJson(mImMessage.getContent(), FriendmpBean.class);
                sb.append("["+getString(R.string.message_mingpai) + bean.getNickName()+"]");
            }
            else if(mImMessage.getMessageType() == 31) {
                sb.append("[" +getString(R.string.application_message)+ "]");
            }
            else
            {
                MsgEntity   entity = new Gson().fromJson(mImMessage.getContent(), MsgEntity.class);
                sb.append(entity.getMsgString());
            }
            sb.append("<br>");
        } catch (Exception e) {
            // A parse failure stops this message part-way; whatever was already appended, such as
            // the header, stays in the buffer.
            e.printStackTrace();
        }
    }

    /**
     * Saves the selection only when every message is type 3 or type 30; one other type aborts the
     * whole save with a hint toast.
     */
    private void saveToAlbum() {
        boolean flag = true;
        for (int i = 0; i < addMessage.size(); i++) {
            if (addMessage.get(i).getMessageType() != 3 && addMessage.get(i).getMessageType() != 30) {
                flag = false;
            }
        }
        if (!flag) {
            showToast(getString(R.string.save_photo_album));
            return;
        }


            if (addMessage != null && addMessage.size() > 0) {
                for (int i = 0; i < addMessage.size(); i++) {
                    if (addMessage.get(i).getMessageType() == 3) {
                        // Type 3 content is handed to Glide as the source to download and store.
                        // On success a media-scan broadcast for the saved file makes it appear in
                        // the gallery.
                        GlideUtils.loadImageAndSave(this, addMessage.get(i).getContent(), new GlideUtils.Listener() {
                            @Override
                            public void OnSuccess(String file) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(new File(file)));
                                sendBroadcast(intent);
                            }

                            @Override
                            public void OnError() {

                            }
                        });


                    } else if (addMessage.get(i).getMessageType() == 30) {
                        // Type 30 content is handed to keepVideo unchanged.
                        keepVideo(addMessage.get(i).getContent());
                    }
                }
            }

            // The success toast and the reset run straight after the loop, while image saves
            // complete later in their callbacks.
            showToast(getResources().getString(R.string.save_success));
            recoveryInterface ();
        }









}
