/*
 * Butter Knife binding: the constructor requires message_list in the source view, casts it to
 * MyRecyclerView and stores it in messageList. unbind() nulls that field and drops the target, so
 * calling it twice throws IllegalStateException.
 */
package com.cyleto.im.samimpro.uis.fragments;

import android.view.View;
import com.cyleto.im.samimpro.view.downlist.MyRecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyleto.im.samimpro.R;

/**
 * Binds the conversation list of the message tab.
 */
public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks message_list or if that view is not a MyRecyclerView.
    target.messageList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'messageList'", MyRecyclerView.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageList = null;
  }
}
