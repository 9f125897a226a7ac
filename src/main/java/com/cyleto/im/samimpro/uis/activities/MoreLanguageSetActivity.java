/*
 * Lets the user choose one of five languages with radio buttons and preselects the saved choice.
 * Pressing OK maps the checked button to a Locale and a code from "1" to "5", applies that locale
 * to the app resources, saves the code through ToolsUtils.saveLanguage, posts the integer 9005 on
 * the default EventBus, shows a toast and closes the screen.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MoreLanguageSetActivity extends BaseSwipeBackActivity {
    TextView ok;
    RadioButton radio_zh_cn;
    RadioButton radio_zh_tw;
    RadioButton radio_en;
    RadioButton radio_jp;
    RadioButton radio_ko;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MoreLanguageSetActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.more_lan);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The shared title-bar ok view doubles as the confirm button on this screen.
        ok.setText(getResources().getString(R.string.ok));
        ok.setVisibility(View.VISIBLE);
        // 2: read the saved language type
        String langageKey = ToolsUtils.saveLanguage(MoreLanguageSetActivity.this, "", 2);
        // An empty or unknown saved code falls back to simplified Chinese, the same as code "1".
        if ("1".equals(langageKey)) {
            radio_zh_cn.setChecked(true);
        } else if ("2".equals(langageKey)) {
            radio_zh_tw.setChecked(true);
        } else if ("3".equals(langageKey)) {
            radio_en.setChecked(true);
        } else if ("4".equals(langageKey)) {
            radio_jp.setChecked(true);
        } else if ("5".equals(langageKey)) {
            radio_ko.setChecked(true);
        } else {
            radio_zh_cn.setChecked(true);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_more_language_set;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();//退出
                break;
            case R.id.ok:
                //语言设置
                String language = Locale.getDefault().getLanguage();
                // This device-language locale is only used when no radio button is checked; in
                // that case the code stays "1".
                Locale mLoc = new Locale(language);
                // The default "1" is kept when simplified Chinese is chosen, because that branch
                // changes only the locale.
                String isWhatLanguage = "1";//设置保存识别当前设置的类型 1
                // The checks are separate ifs, so if more than one button were checked, the later
                // check would override the earlier ones.
                if (radio_zh_cn.isChecked()) {
                    //中文简体
                    mLoc = Locale.SIMPLIFIED_CHINESE;

                }
                if (radio_zh_tw.isChecked()) {
                    //中文繁体
                    isWhatLanguage = "2";//设置保存识别当前设置的类型
                    mLoc = Locale.TRADITIONAL_CHINESE;

                }
                if (radio_en.isChecked()) {
                    //英文
                    isWhatLanguage = "3";//设置保存识别当前设置的类型
                    mLoc = Locale.ENGLISH;

                }
                if (radio_jp.isChecked()) {
                    //日文
                    isWhatLanguage = "4";//设置保存识别当前设置的类型
                    mLoc = Locale.JAPANESE;
                }
                if (radio_ko.isChecked()) {
                    //韩文
                    isWhatLanguage = "5";//设置保存识别当前设置的类型
                    mLoc = Locale.KOREAN;
                }

                Resources resources = getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                android.content.res.Configuration configurations = resources.getConfiguration();
                // Setting the locale on this configuration and calling updateConfiguration changes
                // the language that later resource lookups return.
                configurations.locale = mLoc;
                resources.updateConfiguration(configurations, displayMetrics);
                //本地记录（1: 保存当前设置的类型）
                ToolsUtils.saveLanguage(MoreLanguageSetActivity.this, isWhatLanguage, 1);
                //通知语言已修改
                EventBus.getDefault().post(9005);
                // The success string is read after the configuration update, so the toast already
                // appears in the new language.
                showToast(getResources().getString(R.string.set_success));
                scrollToFinishActivity();//退出
                break;
        }
    }
}
