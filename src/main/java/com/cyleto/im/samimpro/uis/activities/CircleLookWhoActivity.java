/*
 * Lets the user pick who may see a circle post and returns the choice to the caller. Four rows map
 * to type values 1 to 4. closeAll shows the check mark for the current type, and for type 3 it
 * also shows the label panel and fetches the user's labels from the server. Type 4 and the
 * select_3 button open the friend picker, whose result (request 1000) fills comma-separated uids,
 * uheads and unames. Tapping ok gathers the users of the selected labels when type is 3, trims
 * trailing commas and finishes with result code 10 carrying type, labels and the user strings.
 */
package com.cyleto.im.samimpro.uis.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleto.im.samimpro.R;
import com.cyleto.im.samimpro.nets.PGService;
import com.cyleto.im.samimpro.uis.adapters.AtHeadAdapter;
import com.cyleto.im.samimpro.uis.adapters.LabelSelectAdapter;
import com.cyleto.im.samimpro.uis.beans.LabelBean;
import com.cyleto.im.samimpro.uis.beans.LabelSelectBean;
import com.cyleto.im.samimpro.uis.beans.LabelSelectCircleBean;
import com.cyleto.im.samimpro.uis.beans.LabelUserBean;
import com.cyleto.im.samimpro.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleLookWhoActivity extends BaseSwipeBackActivity {
    /**
     * 可见的看法
     */
    public static final int SELECT_LLOK_WHO_FOR_RESULT = 1010;
    TextView preTvTitle;
    TextView ok;
    RelativeLayout relative_1;
    RelativeLayout relative_2;
    RelativeLayout relative_3;
    RelativeLayout relative_4;


    ImageView img_slct_1;
    ImageView img_slct_2;
    ImageView img_slct_3;
    ImageView img_slct_4;

    RecyclerView recycler_view_sm;
    RecyclerView recycler_view_nl;
    RecyclerView recycler_label;

    ImageView preVBack;
    TextView select_3;

    LinearLayout linear_small;
    TextView txt_small_user;

    /**
     * Current choice, 1 to 4, matching relative_1..4 and img_slct_1..4; returned as the "type"
     * extra.
     */
    private int type=1;
    /**
     * Comma-separated user data. The strings start empty and are overwritten by the friend
     * picker's result.
     */
    String uids = "";
    String uheads = "";
    String unames = "";

    /**
     * Head strings split from uheads; given to AtHeadAdapter for the horizontal head row.
     */
    String[] datas;

    /**
     * One entry per label fetched from the server, each with its own selected flag. The adapter
     * and the ok handler share this list.
     */
    private List<LabelSelectCircleBean> labelSelectCircleBeans=new ArrayList<>();
    List<LabelSelectBean> mylabelBeans = new ArrayList<>();
    private LabelSelectAdapter mLabelSelectAdapter;

    AtHeadAdapter mAtHeadAdapter;

    /**
     * The caller receives the answer in onActivityResult with result code 10, not RESULT_OK, under
     * request code 1010.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, CircleLookWhoActivity.class);
        activity.startActivityForResult(intent,SELECT_LLOK_WHO_FOR_RESULT);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.who_look);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        ok.setText(getResources().getString(R.string.success));
        ok.setVisibility(View.VISIBLE);
        // Each launch starts on option 1, with its check mark shown.
        type=1;
        closeAll();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_circle_look_who;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.ok:

                // Only selected labels are added to this list and returned as the "labels" extra.
                List<LabelSelectCircleBean> beans=new ArrayList<>();

                Intent intent = new Intent();
                intent.putExtra("type",type);


                // Label users are gathered only for type 3; other types return uids and unames as
                // the friend picker left them.
                if (3==type){
                    if (labelSelectCircleBeans!=null){
                        for (int i=0;i<labelSelectCircleBeans.size();i++){
                            if (labelSelectCircleBeans.get(i).isCircleSelect()){
                                beans.add(labelSelectCircleBeans.get(i));
                                if (labelSelectCircleBeans.get(i).getLabelBean()!=null){
                                    if (labelSelectCircleBeans.get(i).getLabelBean().getUsers()!=null){
                                        for (int j=0;j<labelSelectCircleBeans.get(i).getLabelBean().getUsers().size();j++){
                                            // Ids and names are appended after anything already in
                                            // uids and unames. For example, from empty, a label
                                            // with users 5 and 7 gives "5,7,", which the trim
                                            // below turns into "5,7".
                                            uids=uids+((LabelUserBean) labelSelectCircleBeans.get(i).getLabelBean().getUsers().get(j)).getUserId()+",";
                                            unames=unames+ToolsUtils.getUserName((LabelUserBean) labelSelectCircleBeans.get(i).getLabelBean().getUsers().get(j))+",";
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                // Removes the single trailing comma left by the loop; an empty string is left
                // unchanged.
                if (uids !=null&& uids.length()>0) {
                    if (uids.endsWith(",")){
                        uids = uids.substring(0, uids.length() - 1);
                    }
                }
                if (unames !=null&& unames.length()>0) {
                    if (unames.endsWith(",")){
                        unames = unames.substring(0, unames.length() - 1);
                    }
                }
                // The cast picks the Serializable overload of putExtra; the ArrayList holds the
                // selected beans.
                intent.putExtra("labels", (Serializable) beans);
                intent.putExtra("uids",uids);
                intent.putExtra("uheads",uheads);
                intent.putExtra("unames",unames);
                // Result code 10 is what callers must test for; finish follows at once.
                setResult(10,intent);
               finish();
                break;
            case R.id.relative_1:
                type=1;
                closeAll();
                break;
            case R.id.relative_2:
                type=2;
                closeAll();
                break;
            case R.id.relative_3:
                type=3;
                closeAll();
                break;
            case R.id.relative_4:
                // Besides selecting option 4, this immediately opens the friend picker.
                type=4;
                closeAll();
                SelecteGroupFriendActivity.startActivity(this, 1, 0);
                break;
            // Opens the same picker without changing the current type.
            case R.id.select_3:
                SelecteGroupFriendActivity.startActivity(this, 1, 0);
                break;
        }
    }


    /**
     * Hides every check mark and the label panel, then shows the ones for the current type.
     * Selecting type 3 rebuilds the label adapter and fetches labels again on every tap.
     */
    private void closeAll(){
        img_slct_1.setVisibility(View.GONE);
        img_slct_2.setVisibility(View.GONE);
        img_slct_3.setVisibility(View.GONE);
        img_slct_4.setVisibility(View.GONE);

        linear_small.setVisibility(View.GONE);

        switch (type){
            case 1:
                img_slct_1.setVisibility(View.VISIBLE);

                break;
            case 2:
                img_slct_2.setVisibility(View.VISIBLE);

                break;
            case 3:
                img_slct_3.setVisibility(View.VISIBLE);
                linear_small.setVisibility(View.VISIBLE);
                
                initLabel();
                
                break;
            case 4:
                img_slct_4.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            // A successful pick replaces all three user strings. Type 3 shows the names as text,
            // type 4 rebuilds the head row, and types 1 and 2 only keep the values.
            case 1000:
                if (resultCode==RESULT_OK){
                    uids=data.getStringExtra("uids");
                    uheads=data.getStringExtra("uheads");
                    unames=data.getStringExtra("unames");

                    if (uheads!=null){
                        // If uheads is null, datas keeps its previous array.
                        datas=uheads.split(",");
                    }

                    if (3==type){
                        initHeadsm();
                    }else if (4==type){
                        initHeadnl();
                    }
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    // Fetches the label list again for request 1001.
                    initLabelData();
                }
                break;
        }
    }

    /**
     * Creates a new adapter over the shared label list and then starts the fetch that fills it.
     */
    private void initLabel() {
        recycler_label.setLayoutManager(new LinearLayoutManager(this));
        mLabelSelectAdapter=new LabelSelectAdapter(this,labelSelectCircleBeans);
        mLabelSelectAdapter.setOnClickLabelListener(new LabelSelectAdapter.OnClickLabelListener() {
            @Override
            public void OnViewClick(int position, LabelSelectCircleBean bean) {
                if (bean!=null){
                    // A label can be toggled only if it has at least one user; empty labels show a
                    // toast and stay unselected.
                    if (bean.getLabelBean()!=null&&bean.getLabelBean().getUsers()!=null&&bean.getLabelBean().getUsers().size()>0){
                        bean.setCircleSelect(!bean.isCircleSelect());
                        labelSelectCircleBeans.set(position,bean);
                        mLabelSelectAdapter.notifyDataSetChanged();
                    }else{
                        showToast("此标签下没有好友，不可选中！");
                    }
                }
            }

            @Override
            public void OnDetailClick(int position, LabelSelectCircleBean bean) {
                // Opens the label's detail screen; selection state is not changed.
                LabelDetailActivity.startActivity(CircleLookWhoActivity.this,bean.getLabelBean());
            }
        });
        recycler_label.setAdapter(mLabelSelectAdapter);

        initLabelData();
    }

    private void initLabelData() {
        getLabelList();
    }

    /**
     * On success, the list is cleared and rebuilt in server order, one bean per label, before the
     * adapter is refreshed. On error, only the progress indicator is hidden, so earlier labels
     * stay shown.
     */
    private void getLabelList(){
        showProgress("");
        PGService.getInstance().userMarks(ToolsUtils.getMyUserId()).subscribe(new AbsAPICallback<List<LabelBean>>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
            }

            @Override
            public void onNext(List<LabelBean> labelBeen) {
                labelSelectCircleBeans.clear();
                if (labelBeen!=null&&labelBeen.size()>0){
                    for (int i=0;i<labelBeen.size();i++){
                        LabelBean labelBean=labelBeen.get(i);
                        labelSelectCircleBeans.add(new LabelSelectCircleBean(labelBean));
                    }
                }

                hideProgress();
                mLabelSelectAdapter.notifyDataSetChanged();
            }
        });
    }


    private void initHeadsm() {
        // Shows the picked names as one comma-separated string.
        txt_small_user.setText(unames);
    }

    /**
     * Hides the small list and shows the horizontal head row only when there is at least one head;
     * a new adapter is built on each call.
     */
    private void initHeadnl() {
        recycler_view_sm.setVisibility(View.GONE);
        if (datas!=null&&datas.length>0){
            recycler_view_nl.setVisibility(View.VISIBLE);
        }else{
            recycler_view_nl.setVisibility(View.GONE);
        }


        mAtHeadAdapter=new AtHeadAdapter(this,datas);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setStackFromEnd(false);
        recycler_view_nl.setLayoutManager(layoutManager);
        recycler_view_nl.setAdapter(mAtHeadAdapter);
    }

}
