/*
 * Shows the gold total and a paged, filterable list of records. Each load asks the presenter for
 * one page with the current filter. Results come back through the IAccountView callbacks, which
 * clear or extend the adapter's list, set the total and flag the end of the data. page, isLoading
 * and isLoadAll together decide when onScroll may ask for the next page, and a filter change
 * resets them.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.RecordListAdapter;
import com.pelmetia.chuyouquanquan.model.bean.Record;
import com.pelmetia.chuyouquanquan.presenter.AccountDetailsPresenter;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.view.impl.IAccountView;
import com.pelmetia.chuyouquanquan.widget.RecordListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的财富：金币总数与金币明细，可按全部/充值/邀请筛选，滑到底部加载下一页。
 */
public class AccountDetailsActivity extends BaseActivity implements IAccountView, AbsListView.OnScrollListener {
    /**
     * The "type" sent with balanceList, the same value the older record screen sends.
     */
    private static final int RECORD_TYPE = 2;

    @Bind(R.id.sumGoldTV)
    TextView sumGoldTV;
    @Bind(R.id.allBtn)
    TextView allBtn;
    @Bind(R.id.chargeBtn)
    TextView chargeBtn;
    @Bind(R.id.inviteBtn)
    TextView inviteBtn;
    @Bind(R.id.recordLV)
    RecordListView recordLV;
    @Bind(R.id.emptyTipView)
    View emptyTipView;

    private RecordListAdapter mAdapter;
    private List<Record.RecordBean> recordBeanList;
    /**
     * The page now being requested. onScroll raises it before a load, and onFailure lowers it
     * again.
     */
    private int page = 1;
    /**
     * 筛选：-1 全部, 2 充值, 3 邀请 (yxzg_payment_type, sent only when positive)
     */
    private int paymentType = -1;
    /**
     * True from load until onSuccess, onFailure or showNoMore, so repeated onScroll calls at the
     * bottom send no second request.
     */
    private boolean isLoading = false;
    /**
     * Set by showEmpty and showNoMore to stop paging. Only a filter change clears it again.
     */
    private boolean isLoadAll = false;

    @Override
    public BasePresenter getPresenter() {
        return new AccountDetailsPresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("我的财富");
        recordBeanList = new ArrayList<>();
        mAdapter = new RecordListAdapter(this, recordBeanList);
        recordLV.setAdapter(mAdapter);
        recordLV.setOnScrollListener(this);
        // Highlights All to match the initial paymentType of -1 before the first page loads.
        selectFilter(allBtn);
        load();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_account_details;
    }

    /**
     * Relies on mPresenter being the AccountDetailsPresenter returned by getPresenter, which
     * BaseActivity.onCreate sets before bindView runs.
     */
    private void load() {
        isLoading = true;
        loading("数据加载中...");
        ((AccountDetailsPresenter) mPresenter).getBalanceList(RECORD_TYPE, page, paymentType);
    }

    @OnClick({R.id.allBtn, R.id.chargeBtn, R.id.inviteBtn})
    public void filter(View v) {
        int type;
        switch (v.getId()) {
            case R.id.chargeBtn:
                type = 2;
                break;
            case R.id.inviteBtn:
                type = 3;
                break;
            default:
                type = -1;
                break;
        }
        // Tapping the filter that is already shown does nothing, so the same list is not requested
        // twice.
        if (type == paymentType) {
            return;
        }
        // A new filter starts again from page 1; its first page replaces the list.
        paymentType = type;
        page = 1;
        isLoadAll = false;
        emptyTipView.setVisibility(View.GONE);
        selectFilter(v);
        load();
    }

    private void selectFilter(View selected) {
        for (TextView btn : new TextView[]{allBtn, chargeBtn, inviteBtn}) {
            btn.setSelected(btn == selected);
            // The selected button's text is opaque orange (0xFFFF6600) and the others are dark
            // gray (0xFF333333), both given as ARGB.
            btn.setTextColor(btn == selected ? 0xFFFF6600 : 0xFF333333);
        }
    }

    @Override
    public void clearAdapter() {
        mAdapter.clearData();
    }

    @Override
    public void onSuccess(Object obj) {
        loadingComplete();
        isLoading = false;
        if (obj instanceof Record) {
            // The total is updated only when the result is a Record. Any other result only ends
            // the loading state.
            sumGoldTV.setText(((Record) obj).getSum_gold());
        }
    }

    @Override
    public void showEmpty() {
        loadingComplete();
        isLoadAll = true;
        emptyTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoMore() {
        loadingComplete();
        isLoading = false;
        isLoadAll = true;
    }

    @Override
    public void showMore(List<Record.RecordBean> listData) {
        if (listData != null && listData.size() > 0) {
            emptyTipView.setVisibility(View.GONE);
        }
        mAdapter.addAllData(listData);
    }

    @Override
    public void onFailure(String desc) {
        loadingComplete();
        isLoading = false;
        // The failed page is asked for again on the next scroll to the bottom.
        if (page > 1) {
            // Example: a scroll asks for page 3 and fails, page drops back to 2, and the next
            // scroll to the bottom asks for page 3 again. A failed page 1 stays at 1.
            page--;
        }
        UIHelper.showToast(desc);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 滑到最后一行时加载下一页
        if (!isLoading && !isLoadAll && totalItemCount > 0
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            // totalItemCount > 0 keeps an empty list, where 0 + 0 == 0, from counting as the
            // bottom. With 20 rows, the first visible at 12 and 8 visible, 12 + 8 == 20, so the
            // next page is requested.
            page++;
            load();
        }
    }
}
