/*
 * Shows a paged list of games for one type, fetched through an OpenTablePresenter. bindView
 * requests page 1 and loadMore requests each following page. Both presenter callbacks go to one
 * handler, which creates the adapter on the first result and appends later results. A loading
 * indicator is shown before each request and cleared on success or failure.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import butterknife.Bind;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseDownloadAdapter;
import com.pelmetia.chuyouquanquan.inter.LoadMoreListener;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.OpenTablePresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.view.impl.IOpenTableView;

import java.util.List;

public class OpenTableListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, LoadMoreListener, IOpenTableView {

    private BaseDownloadAdapter mDownAdapter;

    /**
     * Next page to request; starts at 1 for the initial load.
     */
    private int page = 1;
    private String type;

    @Bind(R.id.listView)
    ListView listView;


    @Override
    public BasePresenter getPresenter() {
        return new OpenTablePresenter();
    }

    public static OpenTableListFragment newInstance(String type) {
        OpenTableListFragment f = new OpenTableListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }


    @Override
    public void bindView(Bundle savedInstanceState) {
        // Requires creation through newInstance; without arguments, getArguments() returns null
        // and this call throws.
        type = getArguments().getString("type");
        loading("数据加载中...");
        ((OpenTablePresenter) mPresenter).getOpenTableList(type, page);
    }

    @Override
    public int getContentLayout() {
        return R.layout.list_view_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first result arrives, so resuming before then does
        // nothing.
        if (mDownAdapter != null) {
            mDownAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTodayList(List<GameBean> gameBeen) {
        onTomorrowList(gameBeen);
    }

    /**
     * 两种列表同样显示：第一页建适配器，之后的页追加
     */
    @Override
    public void onTomorrowList(List<GameBean> gameBeen) {
        loadingComplete();
        if (mDownAdapter == null) {
            // Passes 0 when type equals "today" and 1 for any other value, including null.
            mDownAdapter = new BaseDownloadAdapter(mContext, gameBeen, "today".equals(type) ? 0 : 1, listView);
            listView.setAdapter(mDownAdapter);
        } else {
            mDownAdapter.addAll(gameBeen);
            mDownAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFailure(String desc) {
        loadingComplete();
        UIHelper.showToast(desc);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void loadMore() {
        // Incremented before the request, so the first call fetches page 2.
        page++;
        loading("数据加载中...");
        ((OpenTablePresenter) mPresenter).getOpenTableList(type, page);
    }


}
