/*
 * Lists the games stored in GameDao and lets the user switch the adapter into and out of a manage
 * mode through a footer button. Two copies of that button exist: one in the layout, bound by
 * ButterKnife, and one inflated as the list footer. Both copies use the id R.id.footer, so a
 * single onClick case handles them, and their labels are kept in step. onScroll shows the layout
 * copy only while the list's own footer is off screen. onResume reloads the data each time, so
 * bindView must have created the adapter first.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.GameListAdapterNew;
import com.pelmetia.chuyouquanquan.db.GameDao;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class MyGameFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    @Bind(R.id.myGameLV)
    ListView listView;
    @Bind(R.id.emptyTipView)
    View emptyTipView;

    @Bind(R.id.footer)
    View myGameFooter1;
    @Bind(R.id.footerTV)
    TextView footerTV1;
    /**
     * The inflated list-footer copy of the manage button, with its own label in footerTV.
     */
    private View myGameFooter;
    private TextView footerTV;
    private GameListAdapterNew adapter;
    private List<GameBean> gameBeanList;

    /**
     * Has no presenter; the data comes straight from GameDao.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        myGameFooter = getActivity().getLayoutInflater().inflate(R.layout.syz_footer_mygame, null);
        footerTV = (TextView) ButterKnife.findById(myGameFooter, R.id.footerTV);
        listView.addFooterView(myGameFooter);
        listView.setEmptyView(emptyTipView);

        ButterKnife.findById(myGameFooter, R.id.footer).setOnClickListener(this);
        // Reusing the list across view rebuilds keeps the adapter and the fragment sharing one
        // instance.
        if (gameBeanList == null) {
            gameBeanList = new ArrayList<>();
        }
        myGameFooter.setOnClickListener(this);
        myGameFooter1.setOnClickListener(this);

        adapter = new GameListAdapterNew(getActivity(), gameBeanList, listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Replaces the contents in place from the database on every resume, so games added elsewhere
     * appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        gameBeanList.clear();
        gameBeanList.addAll(GameDao.getInstance().getGames());
        adapter.setData(gameBeanList);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_my_game;
    }

    /**
     * Each tap toggles manage mode, then sets both labels from the adapter's new state so the two
     * buttons never disagree.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer:
                adapter.manager();
                if (adapter.isManager()) {
                    footerTV.setText(R.string.syz_manager_my_game_end);
                    footerTV1.setText(R.string.syz_manager_my_game_end);
                } else {
                    footerTV.setText(R.string.syz_manager_my_game);
                    footerTV1.setText(R.string.syz_manager_my_game);
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * totalItemCount includes the list footer row. With first=0, visible=5 and total=10, 5 <= 9,
     * so the layout button shows. Once the last row (the list footer) is on screen, first+visible
     * equals total and the layout button hides, so only one button is visible at a time.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount <= totalItemCount - 1) {
            myGameFooter1.setVisibility(View.VISIBLE);
        } else {
            myGameFooter1.setVisibility(View.GONE);
        }
    }
}
