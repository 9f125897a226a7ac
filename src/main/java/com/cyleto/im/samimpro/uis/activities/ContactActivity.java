/*
 * Reads the phone's contacts one page at a time, uploads each page as JSON to the server import
 * call, and lists the returned entries. Pull-down resets the offset nowCount to 0 and loads the
 * first page; pull-up loads from the current offset. getLinkMenThread reads a page into
 * mPhoneSQLUsers and calls importPhone. On success, importPhone appends the server's entries, or
 * local entries when the server returns none, and advances nowCount by the number of contacts
 * read. Each list item offers two actions: showing contact details, or sending an SMS invitation
 * and recording a referrer.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.PhoneUserEntivity;
import com.cyleto.im.samimpro.entities.PhoneUserSQLEntivity;
import com.cyleto.im.samimpro.entities.ValidateEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.phonecontact.PhoneLinkAdapter;
import com.cyleto.im.samimpro.uis.beans.ContactBean;
import com.cyleto.im.samimpro.uis.beans.ContactImportEntity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.RefreshAndLoad.PullToRefreshLayout;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class ContactActivity extends BaseSwipeBackActivity {
    private static final String TAG = ContactActivity.class.getSimpleName();
    @BindView(R.id.list_phone_user)
    RecyclerView list_friend;
    /**
     * Holds only the current page; it is cleared on every load and read by onNext to advance the
     * offset and to build local entries.
     */
    private List<PhoneUserSQLEntivity> mPhoneSQLUsers = new ArrayList<>();
    PhoneUserSQLEntivity mPhoneUserSQLEntivity;
    private PhoneLinkAdapter adapter;
    private PGService mPGservice;
    /**
     * Backing list of the adapter, replaced on the first page and appended to on later pages.
     */
    private List<ContactBean> data = new ArrayList<>();

    @Override
    protected String getTitleText() {
        return getString(R.string.add_mobile_linkman);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        list_friend.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new PhoneLinkAdapter(this, data);
        list_friend.setAdapter(adapter);
        adapter.setOnClickListener(new PhoneLinkAdapter.OnClickListener() {
            @Override
            public void OnClick(ContactBean contactBean, int position) {
                // The second argument selects the action rather than a row: 0 opens details, 1
                // sends an invite.
                switch (position) {
                    case 0:
                        String markName = contactBean.getNickName();
                        // Falls back to the mark name when the nickname is null or empty.
                        if (markName == null || "".equals(markName)) {
                            markName = contactBean.getMarkName();
                        }
                        PhoneUserDetailsActivity.startActivity(ContactActivity.this, markName, contactBean.getPhone(),contactBean.getIsExists(),contactBean.getHeader());
                        break;
                    case 1:
                        // Opens an SMS composer addressed to the contact with the invitation text
                        // prefilled. doBind then runs straight away, whether or not the message is
                        // sent.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contactBean.getPhone()));
                        intent.putExtra("sms_body", getResources().getString(R.string.yaoqing_send_message));
                        startActivity(intent);
                        doBind(contactBean.getPhone());
                        break;
                }
            }
        });
        plContent.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Restarting at offset 0 makes onNext replace the list instead of appending to it.
                nowCount = 0;
                getLinkMenThread(ContactActivity.this, showCount, nowCount);
            }

            @Override
            public void onPullUpToRefresh() {
                Log.i("wgd0626", "onPullUpToRefresh: ===================nowCount=========" + nowCount);
                getLinkMenThread(ContactActivity.this, showCount, nowCount);
            }
        });
        // Starts the first load through the refresh layout when the screen opens.
        plContent.autoRefresh();
    }

    /**
     * Registers the given phone as referred by this user's PHP uid. A failure is only logged;
     * success shows a toast.
     */
    private void doBind(String phone) {
        String uid = ToolsUtils.getPhpUid();
        mPGservice.setrefer(uid, phone)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException e) {
                        Log.e(TAG, "onResultError:  绑定推荐人失败");
                    }

                    @Override
                    public void onNext(ValidateEntivity str) {
                        showToast(getResources().getString(R.string.bang_tuijian_success));
                    }
                });
    }

    @BindView(R.id.pre_v_back)
    ImageView pre_v_back;

    @OnClick({R.id.pre_v_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back://返回
                scrollToFinishActivity();
                break;
        }
    }

    /**
     * showCount is the page size. nowCount is the offset of the next page, which is the number of
     * contacts read so far.
     */
    private int showCount = 20;
    private int nowCount = 0;
    @BindView(R.id.phone_constant_refresh)
    PullToRefreshLayout plContent;

    /**
     * The parameters shadow the fields of the same name, and the offset is read from the nowCount
     * argument. An empty page stops loading, disables pull-up and imports nothing. A page shorter
     * than showCount disables pull-up but is still imported. For example, 45 contacts load as 20,
     * 20 and 5, and the third page turns pull-up off.
     */
    private void getLinkMenThread(Context context, int showCount, int nowCount) {
        showProgress(getResources().getString(R.string.now_down));
        List<PhoneUserEntivity> mPhoneUsers = ToolsUtils.getContactsByPage(getContentResolver(), context, showCount, nowCount);
        mPhoneSQLUsers.clear();
        if (mPhoneUsers.size() <= 0) {
            Log.i("wgd0626", "getLinkMenThread: ---------------0001--------");
            hideProgress();
            plContent.stopLoading();
            plContent.setPullUpEnable(false);
        } else {
            if (mPhoneUsers.size() < showCount) {
                plContent.setPullUpEnable(false);
            }
            Log.i("wgd0626", "getLinkMenThread: ---------------0002--------");
            for (int i = 0; i < mPhoneUsers.size(); i++) {
                PhoneUserEntivity usersBean = mPhoneUsers.get(i);
                mPhoneUserSQLEntivity = new PhoneUserSQLEntivity(usersBean.getName(), usersBean.getNumber());
                mPhoneSQLUsers.add(mPhoneUserSQLEntivity);
            }
        }
        Log.i("wgd0626", "getLinkMenThread: ---------------0003--------");

        if (mPhoneSQLUsers != null && mPhoneSQLUsers.size() > 0) {
            Log.i("wgd0626", "getLinkMenThread: ---------------0004--------");
            // The page is serialized with Gson into a JSON array of name and number entries.
            String phones = new Gson().toJson(mPhoneSQLUsers);
            importPhone(phones);
        }
    }

    /**
     * Uploads the page with the own user id and merges the reply into data.
     */
    private void importPhone(String phones) {
        Log.i("wgd0626", "getLinkMenThread: ---------------0005--------phones=" + phones);
        mPGservice.importPhone(phones, ToolsUtils.getMyUserId())
                .subscribe(new AbsAPICallback<ContactImportEntity>() {
                    @Override
                    protected void onResultError(ApiException paramApiException) {
                        // On error nowCount is not advanced, so the next pull-up asks for the same
                        // offset again.
                        hideProgress();
                        plContent.stopLoading();
                    }

                    @Override
                    public void onNext(ContactImportEntity AddressBookBean) {
                        Log.i("wgd0626", "onNext: ----0007------string=" + AddressBookBean);
                        // An offset of 0 means this is the first page, so earlier results are
                        // dropped.
                        if (nowCount == 0) {
                            data.clear();
                        }
                        int size = data.size();
                        // Uses the server's entries when there are any. Otherwise each contact on
                        // the page becomes a local entry with isExists "0", its name as mark name
                        // and its phone.
                        if (AddressBookBean != null && AddressBookBean.getInfo() != null && AddressBookBean.getInfo().size() > 0) {
                            data.addAll(AddressBookBean.getInfo());
                            // The offset advances by the contacts read, not by the entries
                            // returned. After one page of 20 it is 20 whatever the reply held.
                            nowCount += mPhoneSQLUsers.size();
                        } else {
                            for (int i = 0; i < mPhoneSQLUsers.size(); i++) {
                                ContactBean contactBean = new ContactBean();
                                contactBean.setIsExists("0");
                                contactBean.setMarkName(mPhoneSQLUsers.get(i).getMarkName());
                                contactBean.setPhone(mPhoneSQLUsers.get(i).getPhone());
                                data.add(contactBean);
                            }
                            nowCount += mPhoneSQLUsers.size();
                        }
                        size = data.size();
                        Log.i("wgd0626", "onNext: ----0008------nowCount=" + nowCount);
                        adapter.notifyDataSetChanged();
                        hideProgress();
                        plContent.stopLoading();
                    }
                });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_phone_users_list;
    }
}
