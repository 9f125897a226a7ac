/*
 * Binds ChatGroupMgrActivity's fields to the views under a root view and routes nineteen clickable
 * views to the activity's onClick(View). Plain display views, the member RecyclerView and the
 * three Switches are only looked up and cast; the clickable ones are also remembered in view_
 * fields. unbind() reverses the constructor once: it nulls every activity field it set and then
 * removes each stored view's listener, and a second call throws.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds the group information screen's views; every entry row and button goes to the activity's onClick. The three switches get their listeners from the activity after the stored states are shown.
 */
public class ChatGroupMgrActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between construction and unbind(). Its being null is the only record that
   * unbind() already ran.
   */
  private ChatGroupMgrActivity target;

  /**
   * The nineteen views that get click listeners, kept so unbind() can remove those listeners
   * without going through the activity's fields. linear_group_brife has no activity field at all,
   * so its entry here is its only reference.
   */
  private View view_group_nick_head;
  private View view_ll_group_manage;
  private View view_group_up;
  private View view_add;
  private View view_assignment_group;
  private View view_linear_group_name;
  private View view_txt_look_users;
  private View view_linear_group_nick;
  private View view_group_ewm;
  private View view_pre_v_back;
  private View view_find_all_chat_message;
  private View view_linear_group_gg;
  private View view_linear_group_brife;
  private View view_linear_group_complaint;
  private View view_clear_chat_message;
  private View view_linear_group_beijing;
  private View view_add_set;
  private View view_linear_group_robot;
  private View view_exit_group;

  /**
   * Searches from the window's decor view, so the content layout must already be set; any missing
   * id throws during this call.
   */
  public ChatGroupMgrActivity_ViewBinding(ChatGroupMgrActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws IllegalStateException if the id is absent or the view is not of the
   * requested class, so the layout and these types must match exactly. The quoted strings serve
   * only to name the field in that error, and a failure partway leaves earlier fields assigned.
   */
  public ChatGroupMgrActivity_ViewBinding(final ChatGroupMgrActivity target, View source) {
    this.target = target;

    View view;
    // Non-clickable views are bound first with a single lookup-and-cast call; the
    // activity_chat_group_mgr LinearLayout and the group_member RecyclerView are among them.
    target.activityChatGroupMgr = Utils.findRequiredViewAsType(source, R.id.activity_chat_group_mgr, "field 'activityChatGroupMgr'", LinearLayout.class);
    target.groupMember = Utils.findRequiredViewAsType(source, R.id.group_member, "field 'groupMember'", RecyclerView.class);
    target.group_id = Utils.findRequiredViewAsType(source, R.id.group_id, "field 'group_id'", TextView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    target.groupNick = Utils.findRequiredViewAsType(source, R.id.group_nick, "field 'groupNick'", TextView.class);
    target.txt_brife = Utils.findRequiredViewAsType(source, R.id.txt_brife, "field 'txt_brife'", TextView.class);
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    // Each clickable view is fetched untyped, cast for the field, stored in its view_ field and
    // given a listener, all on the same instance.
    view = Utils.findRequiredView(source, R.id.group_up, "field 'group_up' and method 'onClick'");
    target.group_up = Utils.castView(view, R.id.group_up, "field 'group_up'", LinearLayout.class);
    view_group_up = view;
    // All listeners forward the clicked view to one onClick, which tells them apart by id. The
    // debouncing base class ignores a tap until the main-thread runnable posted by the previous
    // accepted tap has run. That flag is shared by every such listener, so even taps on two
    // different rows in that window fire once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_group_nick, "field 'linearGroupNick' and method 'onClick'");
    target.linearGroupNick = Utils.castView(view, R.id.linear_group_nick, "field 'linearGroupNick'", LinearLayout.class);
    view_linear_group_nick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_all_chat_message, "field 'findAllChatMessage' and method 'onClick'");
    target.findAllChatMessage = Utils.castView(view, R.id.find_all_chat_message, "field 'findAllChatMessage'", LinearLayout.class);
    view_find_all_chat_message = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_chat_message, "field 'clearChatMessage' and method 'onClick'");
    target.clearChatMessage = Utils.castView(view, R.id.clear_chat_message, "field 'clearChatMessage'", LinearLayout.class);
    view_clear_chat_message = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_group_gg, "field 'linear_group_gg' and method 'onClick'");
    target.linear_group_gg = Utils.castView(view, R.id.linear_group_gg, "field 'linear_group_gg'", LinearLayout.class);
    view_linear_group_gg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_group_complaint, "field 'linear_group_complaint' and method 'onClick'");
    target.linear_group_complaint = Utils.castView(view, R.id.linear_group_complaint, "field 'linear_group_complaint'", LinearLayout.class);
    view_linear_group_complaint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_group_name, "field 'linearGroupName' and method 'onClick'");
    target.linearGroupName = Utils.castView(view, R.id.linear_group_name, "field 'linearGroupName'", LinearLayout.class);
    view_linear_group_name = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_set, "field 'add_set' and method 'onClick'");
    target.add_set = Utils.castView(view, R.id.add_set, "field 'add_set'", LinearLayout.class);
    view_add_set = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_group_robot, "field 'linear_group_robot' and method 'onClick'");
    target.linear_group_robot = Utils.castView(view, R.id.linear_group_robot, "field 'linear_group_robot'", LinearLayout.class);
    view_linear_group_robot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_group_beijing, "field 'linear_group_beijing' and method 'onClick'");
    target.linear_group_beijing = Utils.castView(view, R.id.linear_group_beijing, "field 'linear_group_beijing'", LinearLayout.class);
    view_linear_group_beijing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // group_nick_head, add and group_ewm are ImageViews rather than rows, but they follow the same
    // lookup, cast, store and listen steps.
    view = Utils.findRequiredView(source, R.id.group_nick_head, "field 'group_nick_head' and method 'onClick'");
    target.group_nick_head = Utils.castView(view, R.id.group_nick_head, "field 'group_nick_head'", ImageView.class);
    view_group_nick_head = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
    view_add = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_ewm, "field 'groupEwm' and method 'onClick'");
    target.groupEwm = Utils.castView(view, R.id.group_ewm, "field 'groupEwm'", ImageView.class);
    view_group_ewm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // preVBack goes through onClick like everything else, so nothing in this binding finishes the
    // activity by itself.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onClick'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view_pre_v_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // right is bound as a field only, with no listener. This differs from ChatGroupActivity's
    // binding, where the same id is clickable.
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
    // This binding neither sets nor removes listeners on the three Switches. unbind() only nulls
    // these fields, so any listener the activity set stays on the view.
    target.isNotDisturb = Utils.findRequiredViewAsType(source, R.id.is_not_disturb, "field 'isNotDisturb'", Switch.class);
    target.isTopChat = Utils.findRequiredViewAsType(source, R.id.is_top_chat, "field 'isTopChat'", Switch.class);
    target.is_show_username = Utils.findRequiredViewAsType(source, R.id.is_show_username, "field 'is_show_username'", Switch.class);
    view = Utils.findRequiredView(source, R.id.txt_look_users, "field 'txt_look_users' and method 'onClick'");
    target.txt_look_users = Utils.castView(view, R.id.txt_look_users, "field 'txt_look_users'", TextView.class);
    view_txt_look_users = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_group_manage, "field 'll_group_manage' and method 'onClick'");
    target.ll_group_manage = Utils.castView(view, R.id.ll_group_manage, "field 'll_group_manage'", LinearLayout.class);
    view_ll_group_manage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // exitGroup and assignment_group are Buttons, and their taps take the same debounced path into
    // onClick as the rows.
    view = Utils.findRequiredView(source, R.id.exit_group, "field 'exitGroup' and method 'onClick'");
    target.exitGroup = Utils.castView(view, R.id.exit_group, "field 'exitGroup'", Button.class);
    view_exit_group = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.assignment_group, "field 'assignment_group' and method 'onClick'");
    target.assignment_group = Utils.castView(view, R.id.assignment_group, "field 'assignment_group'", Button.class);
    view_assignment_group = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // linear_group_brife is click-only. It has no activity field, so view_linear_group_brife is
    // its only reference, and the error text names just the method.
    view = Utils.findRequiredView(source, R.id.linear_group_brife, "method 'onClick'");
    view_linear_group_brife = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatGroupMgrActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding reads as unbound from this point on.
    this.target = null;

    // Resets each of the twenty-nine fields the constructor assigned, releasing the activity's
    // hold on the views.
    target.activityChatGroupMgr = null;
    target.groupMember = null;
    target.group_id = null;
    target.groupName = null;
    target.groupNick = null;
    target.txt_brife = null;
    target.preTvTitle = null;
    target.group_up = null;
    target.linearGroupNick = null;
    target.findAllChatMessage = null;
    target.clearChatMessage = null;
    target.linear_group_gg = null;
    target.linear_group_complaint = null;
    target.linearGroupName = null;
    target.add_set = null;
    target.linear_group_robot = null;
    target.linear_group_beijing = null;
    target.group_nick_head = null;
    target.add = null;
    target.groupEwm = null;
    target.preVBack = null;
    target.right = null;
    target.isNotDisturb = null;
    target.isTopChat = null;
    target.is_show_username = null;
    target.txt_look_users = null;
    target.ll_group_manage = null;
    target.exitGroup = null;
    target.assignment_group = null;

    // Each of the nineteen stored views then loses its listener, which drops the reference every
    // listener held to the activity through the captured target, and the stored reference is
    // cleared. The order differs from the constructor's, but every view given a listener there is
    // covered.
    view_group_nick_head.setOnClickListener(null);
    view_group_nick_head = null;
    view_ll_group_manage.setOnClickListener(null);
    view_ll_group_manage = null;
    view_group_up.setOnClickListener(null);
    view_group_up = null;
    view_add.setOnClickListener(null);
    view_add = null;
    view_assignment_group.setOnClickListener(null);
    view_assignment_group = null;
    view_linear_group_name.setOnClickListener(null);
    view_linear_group_name = null;
    view_txt_look_users.setOnClickListener(null);
    view_txt_look_users = null;
    view_linear_group_nick.setOnClickListener(null);
    view_linear_group_nick = null;
    view_group_ewm.setOnClickListener(null);
    view_group_ewm = null;
    view_pre_v_back.setOnClickListener(null);
    view_pre_v_back = null;
    view_find_all_chat_message.setOnClickListener(null);
    view_find_all_chat_message = null;
    view_linear_group_gg.setOnClickListener(null);
    view_linear_group_gg = null;
    view_linear_group_brife.setOnClickListener(null);
    view_linear_group_brife = null;
    view_linear_group_complaint.setOnClickListener(null);
    view_linear_group_complaint = null;
    view_clear_chat_message.setOnClickListener(null);
    view_clear_chat_message = null;
    view_linear_group_beijing.setOnClickListener(null);
    view_linear_group_beijing = null;
    view_add_set.setOnClickListener(null);
    view_add_set = null;
    view_linear_group_robot.setOnClickListener(null);
    view_linear_group_robot = null;
    view_exit_group.setOnClickListener(null);
    view_exit_group = null;
  }
}
