/*
 * Declares what the Activity and Fragment page bases share: typed view lookup, toasts and a family
 * of activity launches, plus a layout id and an init hook. Pages also serve as click listeners.
 */
package com.yuyh.library.mvp.views;

import android.os.Bundle;
import android.view.View;

/**
 * 页面（Activity、Fragment）的公共接口
 */
public interface IBaseView extends View.OnClickListener {

    <T extends View> T getView(int id);

    void showToast(String message);

    void startActivity(Class cls);

    void startActivity(Class cls, Bundle extras);

    void startActivity(Class cls, boolean isFinish);

    /**
     * The shorter startActivity overloads are reduced forms of this one. BaseFragment passes null
     * extras and false for isFinish when a value is left out.
     */
    void startActivity(Class cls, Bundle extras, boolean isFinish);

    void startActivityForResult(Class cls, int requestCode);

    void startActivityForResult(Class cls, int requestCode, Bundle extras);

    /**
     * 页面布局
     */
    int getContentViewId();

    /**
     * 布局设置、控件绑定之后调用
     */
    void init(Bundle savedInstanceState);
}
