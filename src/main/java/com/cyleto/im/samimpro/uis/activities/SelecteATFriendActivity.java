/*
 * Lists the locally stored members of one group and returns the tapped one to the caller. Members
 * without a uid and the current user are skipped. members and the adapter's names are filled in
 * the same loop, so a row position indexes both. The result goes back under code 1212 with
 * friendname and uids, and name() chooses the text shown.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊输入 @ 时选择要 @ 的群成员（除自己）：extras groupId；选中后以 1212 返回 friendname（群成员的名字）
 * 与 uids（他的用户 id）。
 */
public class SelecteATFriendActivity extends BaseActivity {

    /**
     * Runs parallel to the adapter's names; row i of the list is members.get(i).
     */
    private final List<GroupFriendEntivity> members = new ArrayList<GroupFriendEntivity>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_selecte_at_friend;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        String groupId = getIntent().getStringExtra("groupId");
        List<String> names = new ArrayList<String>();
        // A missing groupId queries belong_group_id against an empty string instead of passing
        // null.
        List<GroupFriendEntivity> all = GroupFriendEntivity.find(GroupFriendEntivity.class, "belong_group_id=?", groupId == null ? "" : groupId);
        for (GroupFriendEntivity member : all) {
            // The uid is turned into text to compare with getMyUserId; for example, uid 42 matches
            // "42" and is skipped.
            if (member.getUid() == null || (member.getUid() + "").equals(ToolsUtils.getMyUserId())) continue;
            members.add(member);
            names.add(name(member));
        }
        ListView list = (ListView) findViewById(R.id.at_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into members because both lists were filled in the
                // same order.
                GroupFriendEntivity member = members.get(position);
                Intent intent = new Intent();
                intent.putExtra("friendname", name(member));
                intent.putExtra("uids", member.getUid() + "");
                // The caller must check for 1212, and both extras are strings.
                setResult(1212, intent);
                finish();
            }
        });
    }

    /**
     * Tries the remark name, then the nickname, then name, then the uid as text. Empty strings
     * count as missing for the first two but not for name. Example: an empty remark, a null
     * nickname, a null name and uid 7 give "7".
     */
    private static String name(GroupFriendEntivity member) {
        if (!TextUtils.isEmpty(member.getMarkName())) return member.getMarkName();
        if (!TextUtils.isEmpty(member.getNickName())) return member.getNickName();
        return member.getName() == null ? member.getUid() + "" : member.getName();
    }
}
