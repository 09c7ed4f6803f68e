/*
 * Shows a list of ChargeVoucherBean items loaded through ChargeVoucherPresenter and starts a
 * getFristGold request for a chosen row. bindView sets up an empty adapter and requests the list,
 * and showChargeList appends what arrives. changeFree records the row's position before sending
 * the request; onSuccess removes that row, while onFailure ends loading and shows the message,
 * leaving the rows as they are. After each change to the rows, the empty tip is visible exactly
 * when the adapter holds no items.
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
import com.pelmetia.chuyouquanquan.model.bean.ChargeVoucherBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.ChargeVoucherPresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.view.holder.ChargeVoucherHolder;
import com.pelmetia.chuyouquanquan.view.impl.IChargeVoucherView;

import java.util.ArrayList;
import java.util.List;

public class ChargeVoucherActivity extends BaseActivity implements IChargeVoucherView {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.tv_empty_tip)
    TextView tv_empty_tip;

    LinearLayoutManager layoutManager;
    BaseRecyclerAdapter mAdapter;
    List<ChargeVoucherBean> chargeVoucherBeanList;
    /**
     * Only the index from the latest changeFree call is kept, and onSuccess removes the row at
     * that index.
     */
    int position;//当前兑换的位置

    @Override
    public BasePresenter getPresenter() {
        return new ChargeVoucherPresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("首充券");
        setAdapter();
        loading("数据加载中...");
        ((ChargeVoucherPresenter) mPresenter).getFcList();
    }

    private void setAdapter() {
        // A new layout manager is made on every call, but the adapter and its list are made only
        // while mAdapter is null.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (mAdapter == null) {
            if (chargeVoucherBeanList == null) {
                chargeVoucherBeanList = new ArrayList<>();
            }
            // The adapter is built over chargeVoucherBeanList and carries this activity under the
            // R.id.tag_first tag.
            mAdapter = new BaseRecyclerAdapter(chargeVoucherBeanList, R.layout.item_voucher,
                    ChargeVoucherHolder.class).setTag(R.id.tag_first, this);
        }
        recyclerView.setAdapter(mAdapter);
        tv_empty_tip.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_charge_voucher;
    }

    @Override
    public void showChargeList(List<ChargeVoucherBean> chargeVoucherBeanList) {
        loadingComplete();
        // A null list leaves the rows and the empty tip as they were, while an empty list still
        // recomputes the tip.
        if (chargeVoucherBeanList != null) {
            mAdapter.addAll(chargeVoucherBeanList);
            mAdapter.notifyDataSetChanged();
            tv_empty_tip.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        loadingComplete();
        UIHelper.showToast("兑换成功");
        mAdapter.removeData(position);
        mAdapter.notifyDataSetChanged();
        tv_empty_tip.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailure(String message) {
        loadingComplete();
        UIHelper.showToast(message);
    }

    /**
     * Example: a call for the row at index 2 stores 2; on success removeData(2) runs, and the tip
     * then appears if no items remain.
     */
    public void changeFree(String id, String recipient, int plat_id, String orderid, int position) {
        this.position = position;
        loading("兑换中...");
        ((ChargeVoucherPresenter) mPresenter).getFristGold(id, recipient, plat_id, orderid);
    }
}
