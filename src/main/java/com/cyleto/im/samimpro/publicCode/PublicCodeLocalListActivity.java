/*
 * Screen listing the current user's public accounts. Every time it resumes, it requests the list
 * from PGService with the user's id and replaces the adapter's data. The back view finishes the
 * screen, and the plus button opens PublicCodeSearchActivity.
 */
package com.cyleto.im.samimpro.publicCode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.PublicCodeAdapter;
import com.cyleto.im.samimpro.uis.beans.PublicCodeBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class PublicCodeLocalListActivity extends BaseSwipeBackActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    @BindView(R.id.right)
    ImageView right;

    /**
     * Passed to the adapter by reference, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    List<PublicCodeBean> datas = new ArrayList<>();
    PublicCodeAdapter publicCodeAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_public_code_local_list;
    }

    @Override
    protected String getTitleText() {
        return "公众号";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Turns the shared title-bar right view into a visible plus button that onClick routes to
        // search.
        right.setBackgroundResource(R.mipmap.plus_add);
        right.setVisibility(View.VISIBLE);

        this.publicCodeAdapter = new PublicCodeAdapter(this,datas);
        this.recycler_view.setLayoutManager(new LinearLayoutManager(this));
        this.recycler_view.setAdapter(publicCodeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means accounts added in the search screen appear on return.
        this.getPublicUserList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.right:
                startActivity(new Intent(PublicCodeLocalListActivity.this,PublicCodeSearchActivity.class));
                break;
        }
    }

    public void getPublicUserList(){
        // Shown before the request; onNext hides it, and onResultError hides it for every error
        // code.
        showProgress("");
        PGService.getInstance().getPublicUserList(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<List<PublicCodeBean>>() {
            @Override
            protected void onResultError(ApiException ex) {

                // Error code 1 is handled as a payload: its display message is parsed as a JSON
                // list and shown just like a success. A null parse result, or any other code,
                // leaves the current list unchanged.
                if(1 == ex.getCode()){
                    Gson gson = new Gson();
                    List<PublicCodeBean> publicCodeBeans = gson.fromJson(ex.getDisplayMessage(), new TypeToken<List<PublicCodeBean>>(){}.getType());
                    if(publicCodeBeans != null){
                        datas.clear();
                        datas.addAll(publicCodeBeans);
                        publicCodeAdapter.notifyDataSetChanged();
                    }
                }
                hideProgress();
            }

            @Override
            public void onNext(List<PublicCodeBean> o) {
                // The list is replaced rather than appended, so repeated resumes do not duplicate
                // entries.
                datas.clear();
                datas.addAll((List<PublicCodeBean>)o);
                publicCodeAdapter.notifyDataSetChanged();
                hideProgress();
            }

        });
    }

}
