/*
 * Shared page helpers for a view that must be either an Activity or a support Fragment. The
 * constructor initialises ToastUtils with the page's activity. The other methods find views, show
 * a single toast and start activities with optional extras. Any other kind of IBaseView fails with
 * a ClassCastException in getActivity.
 */
package com.yuyh.library.mvp.presenters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yuyh.library.mvp.views.IBaseView;
import com.yuyh.library.utils.toast.ToastUtils;

/**
 * 页面的公共操作：找控件、提示、跳转。页面是 Activity 或 support Fragment
 */
public class BasePresenter {

    private final IBaseView mView;

    public BasePresenter(IBaseView view) {
        mView = view;
        // This runs in the constructor, so for a Fragment it must already be attached, or
        // getActivity returns null.
        ToastUtils.init(getActivity());
    }

    private Activity getActivity() {
        if (mView instanceof Activity) {
            return (Activity) mView;
        }
        return ((Fragment) mView).getActivity();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        if (mView instanceof Activity) {
            return (T) ((Activity) mView).findViewById(id);
        }
        // A Fragment's root is null before its view is created or after it is destroyed, and then
        // null is returned instead of a lookup.
        View root = ((Fragment) mView).getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    public void showToast(String message) {
        new ToastUtils().showSingleToast(message);
    }

    public void startActivity(Class cls, Bundle extras, boolean isFinish) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        // The new activity is started before the current one finishes.
        if (isFinish) {
            activity.finish();
        }
    }

    public void startActivityForResult(Class cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting from the Fragment sends the result to the Fragment's own onActivityResult
        // instead of only to its activity.
        if (mView instanceof Fragment) {
            ((Fragment) mView).startActivityForResult(intent, requestCode);
        } else {
            getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
