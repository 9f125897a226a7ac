/*
 * Reuses the one-to-one transfer screen for a group. After the parent sets up the screen, the
 * group id held in destid lists the other members in a single-choice list, and destid is cleared
 * until one of them is tapped. The tap puts that member's uid into destid and shows their name and
 * head, so the parent's transfer flow pays that member. getDestType reports the group kind.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.entities.GroupFriendEntivity;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群内转账：先在群成员中选收款人（不含自己），其余同单聊转账。
 * 打开时 destid 为群号；转出后带回的 TransfreCreateEntivity 的 destId 为收款人（ChatGroupActivity 102）。
 */
public class TransferAccountsGroupActivity extends TransferAccountsActivity {

    private final List<GroupFriendEntivity> members = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // destid holds the group id only at this point, so it is read before being reset.
        long groupId = destid;
        // Zero means no recipient has been picked yet.
        destid = 0;
        List<String> names = new ArrayList<>();
        for (GroupFriendEntivity member : ToolsUtils.getGroupUserSss(groupId)) {
            // Uids are compared as strings, which leaves the current user out of the list.
            if (!(member.getUid() + "").equals(ToolsUtils.getMyUserId())) {
                members.add(member);
                // members and names are filled in step, so one list position indexes both. For
                // example, members [me, B, C] show as B and C, and position 1 is C.
                names.add(member.getMarkName() != null && !"".equals(member.getMarkName()) ? member.getMarkName() : member.getName());
            }
        }
        ListView list = (ListView) findViewById(R.id.list_members);
        list.setVisibility(View.VISIBLE);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupFriendEntivity member = members.get(position);
                destid = member.getUid();
                // Shows the plain name even when the list row showed the remark name.
                tvName.setText(member.getName());
                GlideUtils.loadHeadCircularImage(TransferAccountsGroupActivity.this, member.getHeadUrl(), imgHead);
            }
        });
    }

    @Override
    protected String getDestType() {
        return "2";
    }
}
