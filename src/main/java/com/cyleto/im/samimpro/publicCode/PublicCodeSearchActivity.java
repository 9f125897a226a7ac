/*
 * Searches public accounts by keyword and lists the results. Pressing Enter in the search field
 * stores the trimmed text in keyword and calls publicSearch. The reply to publicSearch replaces
 * the contents of datas, the list the adapter was built on, and the adapter is then refreshed.
 * When the screen comes back through onRestart, the last non-empty keyword is searched again. A
 * progress indicator is shown before each request and hidden on both the success and error paths.
 */
package com.cyleto.im.samimpro.publicCode;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.PublicCodeAdapter;
import com.cyleto.im.samimpro.uis.beans.PublicCodeBean;
import com.cyleto.im.samimpro.uis.beans.PublicPageBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.StringUtils;
import com.yuyh.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PublicCodeSearchActivity extends BaseSwipeBackActivity {

    EditText search_edit;
    RecyclerView recycler_view;

    String keyword;
    PublicCodeAdapter publicCodeAdapter;
    /**
     * The adapter holds this same list instance, so results are cleared and refilled in place
     * rather than assigned as a new list.
     */
    List<PublicCodeBean> datas = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        publicCodeAdapter = new PublicCodeAdapter(this, datas);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(publicCodeAdapter);

        // Searches start only from the Enter key handled by onKeyListener; typing alone makes no
        // request.
        search_edit.setOnKeyListener(onKeyListener);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                StringUtils.isEmpty(editable.toString().trim());
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // keyword is only set by the Enter handler. So no request is made on a restart before the
        // first search, and an empty keyword is never repeated.
        if (null != keyword && !"".equals(keyword.toString())) {
            publicSearch(keyword);
        }
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down half of Enter acts, so one press starts one search; the key-up
            // event falls through to return false.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                // keyword is updated even when the trimmed text is empty, which stops onRestart
                // from repeating the older search.
                keyword = search_edit.getText().toString().trim();
                if (null != keyword && !"".equals(keyword.toString())) {
                    publicSearch(keyword);
                }
                // Enter down is consumed even when no search starts; other keys return false so
                // the field handles them normally.
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
        }
    }

    @Override
    protected String getTitleText() {
        return "搜索公众号";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_public_code_search;
    }

    public void publicSearch(String keyword) {
        showProgress("");
        // The third argument is always the fixed string "1", and whatever one reply holds becomes
        // the whole list.
        PGService.getInstance().publicSearch(ToolsUtils.getMyUserId(), keyword, "1").subscribe(new AbsAPICallback<PublicPageBean>() {
            @Override
            protected void onResultError(ApiException ex) {
                // On error the previous results stay on screen; only the toast is shown and the
                // progress is hidden.
                new ToastUtils().showSingleToast(ex.getDisplayMessage());
                hideProgress();
            }

            @Override
            public void onNext(PublicPageBean list) {
                // Clearing first makes each reply replace the old results. list.getList() must not
                // be null, since ArrayList.addAll throws on null.
                datas.clear();
                datas.addAll(list.getList());
                publicCodeAdapter.notifyDataSetChanged();

                hideProgress();
            }
        });
    }

}
