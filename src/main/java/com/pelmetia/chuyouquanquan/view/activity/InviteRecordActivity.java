/*
 * Shows the user's invite reward total, the invited-friend count and a list of invite records.
 * bindView sets up an empty adapter, then asks MoneyPlanPresenter for data through getInvite_v2.
 * The result comes back through IMoneyPlanView's onSuccess or onFailure. onSuccess fills the two
 * text views and appends the records, or hides the list when there are none.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseRecyclerAdapter;
import com.pelmetia.chuyouquanquan.model.bean.InviteRecord;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.MoneyPlanPresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.view.holder.InviteRecordHolder;
import com.pelmetia.chuyouquanquan.view.impl.IMoneyPlanView;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordActivity extends BaseActivity implements IMoneyPlanView{
    @Bind(R.id.inviteIntegralTV)
    TextView inviteIntegralTV;
    @Bind(R.id.userCountTV)
    TextView userCountTV;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.empty)
    TextView empty;
    /**
     * Backs the adapter; created once in setAdapter.
     */
    List<InviteRecord.InviteRecordBean> inviteRecordBeanList;
    LinearLayoutManager layoutManager;
    BaseRecyclerAdapter mAdapter;

    @Override
    public BasePresenter getPresenter() {
        return new MoneyPlanPresenter();
    }
    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("邀请奖励");
        // The adapter must exist before the request, since onSuccess adds to it.
        setAdapter();
        ((MoneyPlanPresenter)mPresenter).getInvite_v2();
    }
    private void setAdapter() {
        if(inviteRecordBeanList == null){
            inviteRecordBeanList = new ArrayList<>();
        }
        if (layoutManager == null){
            layoutManager = new LinearLayoutManager(this);
        }
        if (mAdapter == null){
            mAdapter = new BaseRecyclerAdapter<>(inviteRecordBeanList,R.layout.syz_item_invite_records, InviteRecordHolder.class);
        }
        if (recyclerView != null){
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }
    @Override
    public int getContentLayout() {
        return R.layout.activity_invite_record;
    }

    /**
     * 邀请记录获取成功
     */
    @Override
    public void onSuccess(Object obj) {
        // Any result that is not an InviteRecord is ignored without a message.
        if (obj != null && obj instanceof InviteRecord){
            InviteRecord inviteRecord = (InviteRecord) obj;
            inviteIntegralTV.setText(String.valueOf(inviteRecord.getSum()));
            // For a count of 3 the text reads 您已成功邀请3位好友.
            userCountTV.setText("您已成功邀请"+inviteRecord.getCount()+"位好友");
            if (inviteRecord.getList() == null || inviteRecord.getList().size() == 0){
                // With no records the list is hidden, while the totals above still show.
                recyclerView.setVisibility(View.GONE);
            }else{
                // Records are appended to whatever the adapter already holds.
                mAdapter.addAll(inviteRecord.getList());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String message) {
        // On failure only a toast appears; the text views keep their layout values.
        UIHelper.showToast(message);
    }
}
