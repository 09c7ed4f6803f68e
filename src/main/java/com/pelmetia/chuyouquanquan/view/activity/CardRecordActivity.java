/*
 * Shows a paged list of GiftBean records, fetched through CardRecordPresenter one page at a time.
 * bindView registers this activity as the list's load-more listener, installs the adapter and
 * requests page 1, and loadMore asks for each later page. The presenter answers through showMore,
 * showEmpty, showNoMore, showSuccess or showFailure, which end the loading indicator and then
 * append rows or show the empty image. The page field is shared by the request path and the
 * failure path.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseRecyclerAdapter;
import com.pelmetia.chuyouquanquan.inter.LoadMoreListener;
import com.pelmetia.chuyouquanquan.model.bean.GiftBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.CardRecordPresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.view.holder.CardRecordHolder;
import com.pelmetia.chuyouquanquan.view.impl.ICardRecordView;
import com.pelmetia.chuyouquanquan.widget.AutoLoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CardRecordActivity extends BaseActivity implements ICardRecordView, LoadMoreListener {
    @Bind(R.id.recyclerView)
    AutoLoadRecyclerView recyclerView;
    @Bind(R.id.emptyTipView)
    ImageView emptyTipView;
    LinearLayoutManager layoutManager;
    BaseRecyclerAdapter mAdapter;
    List<GiftBean> giftBeanList;
    /**
     * Page number sent to the presenter; starts at 1 and grows by one per loadMore call, and a
     * failed page lowers it again.
     */
    private int page = 1;

    @Override
    public BasePresenter getPresenter() {
        return new CardRecordPresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("领取记录");
        recyclerView.setLoadMoreListener(this);
        setAdapter();
        // The cast below needs mPresenter to be a CardRecordPresenter, which is the type
        // getPresenter returns.
        loading("数据加载中...");
        ((CardRecordPresenter) mPresenter).getCardRecordList(page);
    }


    /**
     * The list, layout manager and adapter are each created only while still null, so a second
     * call reuses them. With no rows yet the empty image is shown, and only a non-empty page in
     * showMore hides it again.
     */
    private void setAdapter() {
        if (giftBeanList == null) {
            giftBeanList = new ArrayList<>();
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this);
        }
        if (mAdapter == null) {
            mAdapter = new BaseRecyclerAdapter(giftBeanList, R.layout.syz_item_card,
                    CardRecordHolder.class);
        }
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
        if (giftBeanList.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_card_record;
    }

    @Override
    public void showSuccess() {
        loadingComplete();
        recyclerView.loadFinish(null);

    }

    @Override
    public void clearAdapter() {
        // Only the adapter's rows are emptied; page keeps its value.
        mAdapter.clear();
    }

    @Override
    public void showFailure(String msg) {
        loadingComplete();
        UIHelper.showToast(msg);
        recyclerView.loadFinish(null);
        // A failed next page is asked for again on the next load.
        if (page > 1) {
            page--;
        }


    }


    @Override
    public void showNoMore() {
        loadingComplete();

    }

    @Override
    public void showEmpty() {
        loadingComplete();
        emptyTipView.setVisibility(View.VISIBLE);

    }

    @Override
    public void showMore(List<GiftBean> giftBeanList) {
        loadingComplete();
        recyclerView.loadFinish(null);
        // A null or empty page shows the empty tip only when it is the first.
        if (giftBeanList == null || giftBeanList.size() == 0) {
            // Example: if page 1 returns nothing, the image appears; if page 3 returns nothing,
            // the rows already shown stay and the image is left unchanged.
            if (page == 1) {
                emptyTipView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any non-empty page hides the image, including one made visible by setAdapter or
            // showEmpty.
            emptyTipView.setVisibility(View.GONE);
            if (recyclerView != null && mAdapter != null) {
                mAdapter.addAll(giftBeanList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void loadMore() {
        // The page is raised before the request; a failed request lowers it again.
        page++;
        // Example: after pages 1 and 2 have loaded, page is 2, so this call sends 3. If that
        // request fails, page goes back to 2 and the next load asks for 3 again.
        loading("数据加载中...");
        ((CardRecordPresenter) mPresenter).getCardRecordList(page);
    }
}
