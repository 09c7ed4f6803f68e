/*
 * Lists the games stored through GameDao and lets the user toggle the adapter's manage mode. The
 * list is refilled from GameDao on each resume. Two footers carry the same toggle label: one added
 * inside the ListView and a fixed one in the layout. onScroll shows the fixed footer only while
 * the in-list footer is off screen.
 */
package com.pelmetia.chuyouquanquan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetia.chuyouquanquan.adapters.MyGameListAdapterNew;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.dao.GameDao;

import java.util.ArrayList;
import java.util.List;

public class MyGameFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private View myGameFooter;
    private TextView footerTV;
    private ListView myGameLV;
    private MyGameListAdapterNew myGameListAdapter;
    private View mMyEmptyTip;
    /**
     * Guards the clear-and-refill of mMyGames, the same list the adapter receives.
     */
    private Object MyGame_Locker = new Object();
    private List<Game> mMyGames = new ArrayList<Game>();
    private View myGameFooter1;
    private TextView footerTV1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.syz_page_my_gamelist, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        myGameFooter = getActivity().getLayoutInflater().inflate(R.layout.syz_footer_mygame, null);
        footerTV = (TextView) myGameFooter.findViewById(R.id.footerTV);
        myGameFooter1 = view.findViewById(R.id.footer);
        footerTV1 = (TextView) myGameFooter1.findViewById(R.id.footerTV);
        myGameFooter1.setOnClickListener(this);

        myGameLV = (ListView) view.findViewById(R.id.myGameLV);
        // This footer counts as the last row of the list, which onScroll relies on.
        myGameLV.addFooterView(myGameFooter);
        myGameFooter.setOnClickListener(this);
        mMyEmptyTip = view.findViewById(R.id.emptyTipView);

        myGameListAdapter = new MyGameListAdapterNew(getActivity(), mMyGames, myGameLV);
        // The empty view replaces the list when the adapter has no games.
        myGameLV.setEmptyView(mMyEmptyTip);
        myGameLV.setAdapter(myGameListAdapter);
        myGameLV.setOnScrollListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        myGameListAdapter.notifyDataSetChanged();
        // Clearing and refilling the same list object, rather than replacing it, keeps the field
        // and the adapter pointing at one list.
        synchronized (MyGame_Locker) {
            mMyGames.clear();
            mMyGames.addAll(GameDao.getGames());
        }
        myGameListAdapter.setData(mMyGames);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer:
                // manager() flips the mode; both labels are then set from isManager(), so the two
                // footers always show the same text.
                myGameListAdapter.manager();
                if (myGameListAdapter.isManager()) {
                    footerTV.setText(R.string.syz_manager_my_game_end);
                    footerTV1.setText(R.string.syz_manager_my_game_end);
                } else {
                    footerTV.setText(R.string.syz_manager_my_game);
                    footerTV1.setText(R.string.syz_manager_my_game);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the in-list footer, so this is true while the last row is off
        // screen. With 10 games plus the footer there are 11 rows: if rows 0 to 7 are visible, 0 +
        // 8 <= 10 keeps the fixed footer shown, and if rows 3 to 10 are visible, 3 + 8 = 11 hides
        // it.
        if (firstVisibleItem + visibleItemCount <= totalItemCount - 1) {
            myGameFooter1.setVisibility(View.VISIBLE);
        } else {
            myGameFooter1.setVisibility(View.GONE);
        }
    }
}
