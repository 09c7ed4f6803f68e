/*
 * Message list screen: setAdapter builds the layout manager and adapter during bindView, and each
 * onResume reloads messages from MessageDao and shows either the list or the empty image.
 * removeItem and refreshRecyclerView are public and update the adapter, and removeItem re-runs the
 * empty check after each removal.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseRecyclerAdapter;
import com.pelmetia.chuyouquanquan.db.MessageDao;
import com.pelmetia.chuyouquanquan.model.bean.MessageBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.view.holder.MessageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的消息的页面
 */
public class MyMessageActivity extends BaseActivity {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id._404)
    ImageView emptyIv;

    LinearLayoutManager layoutManager;
    BaseRecyclerAdapter mAdapter;
    List<MessageBean> messageBeanList;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("我的消息");
        setAdapter();
    }

    //设置adapter
    private void setAdapter() {
        // Each object is created only if it is still null, so a repeated call reuses them; the
        // list is only the adapter's starting data.
        if (messageBeanList == null) {
            messageBeanList = new ArrayList<>();
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this);
        }
        if (mAdapter == null) {
            mAdapter = new BaseRecyclerAdapter<>(messageBeanList, R.layout.sy_a_item_list_message, MessageHolder.class);
            mAdapter.setTag(R.id.tag_first, this);
        }
        // The null check skips attaching when the view was not bound.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages changed while the screen was hidden, and
        // this assumes mAdapter already exists from setAdapter. A null or empty result shows the
        // empty image instead of the list; otherwise the new list goes to the adapter through
        // setAllData.
        messageBeanList = MessageDao.getInstance().getMsgs();
        if (messageBeanList == null || messageBeanList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyIv.setVisibility(View.GONE);
            mAdapter.setAllData(messageBeanList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_my_message;
    }

    //刷新
    public void refreshRecyclerView() {
        mAdapter.notifyDataSetChanged();
    }

    //移除item
    public void removeItem(int position) {
        mAdapter.removeData(position);
        mAdapter.notifyDataSetChanged();
        checkMessage();

    }

    //检查是否已经删光了消息
    private void checkMessage() {
        // Uses the adapter's count rather than messageBeanList, so it reflects removals made
        // through removeData.
        if (mAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyIv.setVisibility(View.GONE);
        }
    }

}
