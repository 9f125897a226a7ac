/*
 * Shows the current user's groups and opens a group chat when a row is tapped. getLoadeGroup
 * queries ImGroupEntivity rows for the user on a worker thread and stores the result on the main
 * thread. It then posts the string event "1117", which onEventMainThread receives to refresh the
 * adapter from mGroupEntivities. Other events change the list directly: ReadyEntivity replaces it,
 * EventBusTypeData of type 9020 removes one group, and "1101" or an UpdateGroupEntivity with code
 * 2001 reloads it. mGroupEntivities is the shared state that the adapter, the click handler and
 * every event path read or replace.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.ImGroupEntivity;
import com.cyleto.im.samimpro.entities.ReadyEntivity;
import com.cyleto.im.samimpro.entities.UpdateGroupEntivity;
import com.cyleto.im.samimpro.entities.UserEntivity;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.activities.ChatGroupActivity;
import com.cyleto.im.samimpro.uis.adapters.GroupAdpter;
import com.cyleto.im.samimpro.utils.EventBusTypeData;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroudFragment extends BaseFragment implements GroupAdpter.GroupListClickListener {

    RecyclerView groupList;
    private GroupAdpter mGroupAdpter;
    private UserEntivity userEntivity;
    PGService mPgService;
    /**
     * The handler only acts on messages with this what value.
     */
    private static final int REFRESH_GROUP_LIST = 1000;
    private List<ImGroupEntivity> mGroupEntivities = new ArrayList<ImGroupEntivity>();

    private int richScanCode = 1;
    private static final String TAG = GroudFragment.class.getSimpleName();

    @Override
    public int getContentViewId() {
        return R.layout.fragment_groud;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // EventBus throws on a second registration of the same object, so the check makes repeated
        // init calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPgService = PGService.getInstance();
        // Read once here; if it is null, getLoadeGroup does nothing for the life of the fragment.
        userEntivity = ToolsUtils.getUser();
        groupList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mGroupAdpter = new GroupAdpter(getActivity());
        mGroupAdpter.setItemClickListener(this);
        groupList.setAdapter(mGroupAdpter);
        groupList.addItemDecoration(new DividerItemDecorationUtils(getActivity(),
                0, 1, getResources().getColor(R.color.black_divider)));
        getLoadeGroup();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every resume.
        getLoadeGroup();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if ("1101".equals(msg)) {
            getLoadeGroup();
        }
        if ("1117".equals(msg)) {
            // "1117" is posted by getLoadeGroup after it stores the new list, so this is where
            // loaded data reaches the adapter.
            mGroupAdpter.refresh(mGroupEntivities);
        }
    }

    @Override
    public void onDestroyView() {
        // After this, events posted on EventBus are no longer delivered to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateList(EventBusTypeData eventBusTypeData) {
        if (eventBusTypeData != null) {

            // For type 9020, msg carries a group id as a decimal string. The first group with that
            // id is removed and the adapter refreshed; for example, msg "42" removes the group
            // whose id is 42. A non-numeric msg makes parseLong throw NumberFormatException. An
            // empty list skips both the removal and the refresh.
            if (eventBusTypeData.getType() == 9020) {
                if (mGroupEntivities != null && mGroupEntivities.size() > 0) {
                    for (int i = 0; i < mGroupEntivities.size(); i++) {
                        if (mGroupEntivities.get(i).getId() == Long.parseLong(eventBusTypeData.getMsg())) {
                            mGroupEntivities.remove(i);
                            break;
                        }
                    }
                    mGroupAdpter.refresh(mGroupEntivities);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupName(UpdateGroupEntivity entivity) {
        if (entivity.getCode() == 2001) {
            getLoadeGroup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadyEntivity(ReadyEntivity entivity) {
        // The event's list replaces mGroupEntivities right away; the message only schedules the
        // adapter refresh.
        mGroupEntivities = entivity.getGroupsInfo();
        Message message = handler.obtainMessage();
        message.what = REFRESH_GROUP_LIST;
        message.obj = mGroupEntivities;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_GROUP_LIST) {
                // Reads the field rather than msg.obj, so it shows whatever list is current when
                // the message is handled.
                mGroupAdpter.refresh(mGroupEntivities);
            }
        }
    };

    private void getLoadeGroup() {
        if (userEntivity != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The query runs off the main thread. handler.post hands the result back,
                        // so mGroupEntivities is only assigned on the thread that also reads it
                        // for clicks.
                        final List<ImGroupEntivity> groups = ImGroupEntivity.find(ImGroupEntivity.class, "currentid = ?", "" +
                                userEntivity.getId());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGroupEntivities = groups;
                                // The adapter is not refreshed here but by this fragment's own
                                // "1117" subscriber.
                                EventBus.getDefault().post("1117");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    @Override
    public void onGroupListClick(View view, int position) {
        Bundle bundle = new Bundle();
        // position indexes mGroupEntivities directly, with no header row offset. The entity is
        // passed whole as Serializable together with its id.
        ImGroupEntivity entivity = mGroupEntivities.get(position);
        bundle.putSerializable("groupSeri", entivity);
        bundle.putLong("groupid", entivity.getId());
        startActivity(ChatGroupActivity.class, bundle);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == richScanCode) {

        }

    }


}
