/*
 * Lists hot welfare activities in a RecyclerView with pull-to-refresh. bindView wires the refresh
 * listener, builds the adapter over a list, and triggers the first load. Each load shows a
 * progress message and asks WelfareMorePresenter for data, which answers through onMoreActivity or
 * onFailure. Both callbacks end the progress message and stop the refresh spinner.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.Bind;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseRecyclerAdapter;
import com.pelmetia.chuyouquanquan.model.bean.WelfareBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.WelfareMorePresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.view.holder.WelfareMoreHolder;
import com.pelmetia.chuyouquanquan.view.impl.IWelfareMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 *        初悦券券
 *
 *        福利-热门活动-更多
 */

public class WelfareMoreActivity extends BaseActivity implements IWelfareMoreView {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipe_refresh_layout;
    @Bind(R.id.iv_no_data)
    ImageView iv_no_data;
    BaseRecyclerAdapter adapter;
    List<WelfareBean> welfareBeanList;
    LinearLayoutManager layoutManager;
    @Override
    public BasePresenter getPresenter() {
        return new WelfareMorePresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("热门活动");
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        setAdapter();
        load();
    }

    /**
     * Runs both at start and on each pull-to-refresh; the spinner is stopped only in the two
     * callbacks, so each call must end in one of them.
     */
    private void load(){
        loading("数据加载中...");
        ((WelfareMorePresenter)mPresenter).getMoreActivity();
    }

    /**
     * Each piece is created only when null, so repeated calls reuse the same list, layout manager
     * and adapter. The adapter wraps welfareBeanList, and the callbacks change the rows only
     * through the adapter.
     */
    private void setAdapter(){
        if (welfareBeanList==null){
            welfareBeanList=new ArrayList<>();
        }
        if (layoutManager==null){
            layoutManager=new LinearLayoutManager(this);
        }
        if (adapter==null){
            adapter=new BaseRecyclerAdapter(welfareBeanList,R.layout.item_more_welfare,WelfareMoreHolder.class);
        }
        if (recyclerView!=null){
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_welfare_more;
    }

    @Override
    public void onMoreActivity(List<WelfareBean> welfareBeanList) {
        loadingComplete();
        if (swipe_refresh_layout!=null&&swipe_refresh_layout.isRefreshing()){
            swipe_refresh_layout.setRefreshing(false);
        }
        // A null or empty result leaves the current rows in place, so a refresh that returns
        // nothing keeps the old list instead of clearing it. The parameter hides the field of the
        // same name.
        if (welfareBeanList!=null&&welfareBeanList.size()!=0&&adapter!=null){
            adapter.clear();
            adapter.addAll(welfareBeanList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String message) {
        loadingComplete();
        if (swipe_refresh_layout!=null&&swipe_refresh_layout.isRefreshing()){
            swipe_refresh_layout.setRefreshing(false);
        }
        UIHelper.showToast(message);
    }
}
