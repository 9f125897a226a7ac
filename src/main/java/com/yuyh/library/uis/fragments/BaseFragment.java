/*
 * Fragment base implementing IBaseView. onCreateView inflates the getContentViewId layout, binds
 * ButterKnife fields and creates a BasePresenter; onViewCreated then calls init. View lookup,
 * toasts and activity launches are forwarded to that presenter, so they need onCreateView to have
 * run first. The class also owns a progress dialog that is created on first use and dismissed when
 * the view is torn down.
 */
package com.yuyh.library.uis.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yuyh.library.mvp.presenters.BasePresenter;
import com.yuyh.library.mvp.views.IBaseView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment基类：加载 getContentViewId 的布局、绑定控件后调用 init
 */
public abstract class BaseFragment extends Fragment implements IBaseView {

    /**
     * Recreated on every onCreateView, so it always wraps the current view.
     */
    private BasePresenter mPresenter;
    /**
     * Holds the ButterKnife binding so onDestroyView can release the bound fields.
     */
    private Unbinder unbinder;
    /**
     * Created on the first showProgress call with the host activity as context, then reused across
     * later calls.
     */
    protected ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        // Binding happens before onViewCreated calls init, so bound fields are ready inside init.
        unbinder = ButterKnife.bind(this, view);
        mPresenter = new BasePresenter(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed together with the view, so it does not outlast it.
        hideProgress();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared after unbinding so a second onDestroyView does not unbind again; ButterKnife
            // throws on a repeated unbind.
            unbinder = null;
        }
    }

    /**
     * s 为 null 时显示 "loading..."，对话框已显示时不重复显示
     */
    public void showProgress(String s) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
        }
        // A dialog that is already showing keeps its old message; the new text is not applied.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage(s == null ? "loading..." : s);
        // show can throw when the host window is no longer valid. The error is printed and the
        // dialog stays hidden.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public <T extends View> T getView(int id) {
        return mPresenter.getView(id);
    }

    /**
     * Does nothing by default. Subclasses override it to handle views that use the fragment as
     * their click listener.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void showToast(String message) {
        mPresenter.showToast(message);
    }

    @Override
    public void startActivity(Class cls) {
        // Short overloads fill in null extras and isFinish false before delegating.
        mPresenter.startActivity(cls, null, false);
    }

    @Override
    public void startActivity(Class cls, Bundle extras) {
        mPresenter.startActivity(cls, extras, false);
    }

    @Override
    public void startActivity(Class cls, boolean isFinish) {
        mPresenter.startActivity(cls, null, isFinish);
    }

    @Override
    public void startActivity(Class cls, Bundle extras, boolean isFinish) {
        mPresenter.startActivity(cls, extras, isFinish);
    }

    @Override
    public void startActivityForResult(Class cls, int requestCode) {
        // No extras are sent with the result request.
        mPresenter.startActivityForResult(cls, requestCode, null);
    }

    @Override
    public void startActivityForResult(Class cls, int requestCode, Bundle extras) {
        mPresenter.startActivityForResult(cls, requestCode, extras);
    }
}
