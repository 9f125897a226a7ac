/*
 * Reuses the skin picker's grid to choose a chat bubble. initList feeds the bubble arrays and the
 * saved bubble label, and save writes to msgSkin instead of skin. The parent's click handler then
 * saves the record.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.uis.beans.ReadySkinBean;

/**
 * 消息气泡：选中的 label 存为 ReadySkinBean.msgSkin，发消息时由 ToolsUtils.getMsgBubbleLabel 带上
 */
public class SkinSelectBubbleActivity extends SkinSelecteActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SkinSelectBubbleActivity.class));
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.bubble_select);
    }

    @Override
    protected void initList() {
        // The three arrays must line up by index, and the icon array has 3 entries, so each label
        // array needs at most 3 items.
        addAll(getResources().getStringArray(R.array.bubble_labels),
                new int[]{R.drawable.bubble_default, R.drawable.bubble_blue, R.drawable.bubble_pink},
                getResources().getStringArray(R.array.bubble_names), getReadySkin().getMsgSkin());
    }

    /**
     * Only the field differs; the parent calls skin.save() right after this.
     */
    @Override
    protected void save(ReadySkinBean skin, String label) {
        skin.setMsgSkin(label);
    }
}
