/*
 * Shows a paged game library list with search, sorting and filters, plus a second tab that shows a
 * child fragment for the user's own games. Every query goes to GameListPresenter as a page number
 * plus one key/value pair. Search, time, hot, letter and type selection each reset the page to 1
 * and set their own pair, and scrolling near the list end asks for the next page with the same
 * pair. The presenter answers through the IGameListView callbacks, which append rows, update the
 * loading and end-of-list flags, or roll the page back on failure. The letter and type filters
 * open in popups below gameSort, only one at a time, and closing either one resets both arrow
 * icons.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.GameListAdapterNew;
import com.pelmetia.chuyouquanquan.model.bean.GameBean;
import com.pelmetia.chuyouquanquan.model.bean.GameType;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.GameListPresenter;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.impl.IGameListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AllGameFragment extends BaseFragment implements IGameListView, AbsListView.OnScrollListener, PopupWindow.OnDismissListener {

    // 所有游戏的
    @Bind(R.id.allGameLV)
    ListView allGameLV;
    /**
     * Backing list handed to the adapter in setAdapter. The showMore parameter shadows this name,
     * so new rows arrive through mAdapter.addData.
     */
    List<GameBean> gameBeanList;
    GameListAdapterNew mAdapter;

    /**
     * Found in bindView; allGame and mineGame hide and show it, so neither click works before
     * bindView has run.
     */
    private Fragment myGameFragment;
    /**
     * 排序按钮
     */
    @Bind(R.id.a2zBtn)
    View a2zSort;
    @Bind(R.id.timeBtn)
    View timeSort;
    @Bind(R.id.hotBtn)
    View hotSort;
    @Bind(R.id.typeBtn)
    View typeSort;
    private TextView a2zSortTV;
    private TextView timeSortTV;
    private TextView hotSortTV;
    private TextView typeSortTV;
    @Bind(R.id.gameSort)
    LinearLayout gameSort;

    @Bind(R.id.ll_all_game_list)
    LinearLayout ll_all_game_list;

    @Bind(R.id.syz_iv_a2z)
    ImageView ic_a2z;
    @Bind(R.id.syz_iv_type)
    ImageView ic_type;
    // 弹出筛选器
    // a-z
    private PopupWindow a2zPopWindow;
    GridView gridView;
    /**
     * Letters read from R.array.A2Z; the grid position that is tapped indexes this array to give
     * the fl filter value.
     */
    private String[] a2z;
    // Type
    private PopupWindow typePopWindow;
    ListView typeListView;
    /**
     * Holds only the type names shown in the popup, so its positions can differ from gameTypeList
     * indexes.
     */
    ArrayAdapter typeListAdapter;

    /**
     * Current query state: page counts from 1, and key/value is the single filter pair sent with
     * every getGameList call. Both strings are empty for the first, unfiltered load.
     */
    private int page = 1;
    private String key = "";
    private String value = "";

    /**
     * 是否正在加载游戏列表
     */
    private boolean isLoadingGame = true;
    /**
     * 是否加载全部游戏
     */
    private boolean isAllGameLoadAll = false;

    /**
     * Full type list from the presenter, including entries left out of the popup. It stays empty
     * until onGameTypes replaces it.
     */
    private List<GameType> gameTypeList = new ArrayList<>();
    @Bind(R.id.rl_allgame)
    RelativeLayout rl_allgame;
    @Bind(R.id.rl_minegame)
    RelativeLayout rl_minegame;
    /**
     * 游戏库和我的游戏标示
     */
    private boolean isGameList = true;
    // 搜索框
    @Bind(R.id.searchBox)
    EditText searchET;

    @Override
    public BasePresenter getPresenter() {
        // mPresenter is cast to GameListPresenter throughout this class, so this return type must
        // stay in step with those casts.
        return new GameListPresenter();
    }

    @OnClick(R.id.rl_allgame)
    public void allGame() {
        // isGameList is true while the library list is showing, so a repeat tap does nothing.
        // Switching back hides the child fragment and refreshes the adapter before setting the
        // flag.
        if (!isGameList) {
            rl_allgame.setBackgroundResource(R.drawable.syz_bg_sort_selected);
            rl_minegame.setBackgroundResource(R.drawable.syz_bg_sort);
            ll_all_game_list.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction().hide(myGameFragment).commit();
            mAdapter.notifyDataSetChanged();
            isGameList = true;
        }
    }

    @OnClick(R.id.rl_minegame)
    public void mineGame() {
        // Without a login the tab does not change: the login screen opens and isGameList stays as
        // it was.
        if (!UserSharedPrefsUtil.isLogin()) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            if (isGameList) {
                rl_minegame.setBackgroundResource(R.drawable.syz_bg_sort_selected);
                rl_allgame.setBackgroundResource(R.drawable.syz_bg_sort);
                ll_all_game_list.setVisibility(View.GONE);
                // show is committed only when the child is hidden, so no redundant transaction is
                // made.
                if (myGameFragment.isHidden()) {
                    getChildFragmentManager().beginTransaction().show(myGameFragment).commit();
                }
                isGameList = false;
            }
        }
    }

    @OnClick(R.id.searchBtn)
    public void search() {
        try {
            // The typed text is URL-encoded as UTF-8 before it becomes the gamename value; for
            // example, a space is sent as '+'.
            value = URLEncoder.encode(searchET.getText().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        isAllGameLoadAll = false;
        key = "gamename";
        page = 1;
        // This goes through rl_allgame's click listener, so allGame switches back to the library
        // tab if the user's games were showing.
        rl_allgame.performClick();
        loading("数据加载中...");
        ((GameListPresenter) mPresenter).getGameList(page, key, value);

        // Closes the keyboard after the search.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.a2zBtn)
    public void a2zBtn() {
        // Only opens or closes the letter popup. No request is sent until
        // OnA2ZListViewItemClickListener receives a chosen letter, but the highlight moves right
        // away.
        showA2ZSort();
        a2zSort.setBackgroundResource(R.drawable.syz_bg_sort_selected);
        typeSort.setBackgroundResource(R.drawable.syz_bg_sort);
        timeSort.setBackgroundResource(R.drawable.syz_bg_sort);
        hotSort.setBackgroundResource(R.drawable.syz_bg_sort);

    }

    @OnClick(R.id.typeBtn)
    public void typeBtn() {
        // Like a2zBtn, this only toggles a popup; the request comes from
        // OnTypeListViewItemClickListener.
        showTypeSort();
        typeSort.setBackgroundResource(R.drawable.syz_bg_sort_selected);
        a2zSort.setBackgroundResource(R.drawable.syz_bg_sort);
        timeSort.setBackgroundResource(R.drawable.syz_bg_sort);
        hotSort.setBackgroundResource(R.drawable.syz_bg_sort);
    }

    @OnClick(R.id.timeBtn)
    public void timeBtn() {
        // Time and hot sorting send a request at once, unlike the letter and type buttons, which
        // wait for a choice in a popup.
        isAllGameLoadAll = false;
        page = 1;
        key = "orderby";
        value = "yxzg_add_time";
        loading("数据加载中...");
        ((GameListPresenter) mPresenter).getGameList(page, key, value);
        timeSort.setBackgroundResource(R.drawable.syz_bg_sort_selected);
        typeSort.setBackgroundResource(R.drawable.syz_bg_sort);
        a2zSort.setBackgroundResource(R.drawable.syz_bg_sort);
        hotSort.setBackgroundResource(R.drawable.syz_bg_sort);
    }

    @OnClick(R.id.hotBtn)
    public void hotBtn() {
        // Same steps as timeBtn, with the download-count ordering value in place of the add-time
        // one.
        isAllGameLoadAll = false;
        page = 1;
        key = "orderby";
        value = "yxzg_download_count";
        loading("数据加载中...");
        ((GameListPresenter) mPresenter).getGameList(page, key, value);
        hotSort.setBackgroundResource(R.drawable.syz_bg_sort_selected);
        typeSort.setBackgroundResource(R.drawable.syz_bg_sort);
        timeSort.setBackgroundResource(R.drawable.syz_bg_sort);
        a2zSort.setBackgroundResource(R.drawable.syz_bg_sort);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Order matters: the child fragment, popup contents and adapter must exist before any
        // click or presenter callback uses them, so they are set up before the first requests go
        // out.
        myGameFragment = getChildFragmentManager().findFragmentById(R.id.fragment_mygame);
        initGridA2Z();
        initTypeList();
        allGameLV.setOnScrollListener(this);
        setAdapter();

        // isLoadingGame starts out true, so onScroll asks for nothing until this first load
        // reports success or failure.
        loading("数据加载中...");
        ((GameListPresenter) mPresenter).getGameType();
        ((GameListPresenter) mPresenter).getGameList(page, key, value);
    }

    private void initGridA2Z() {
        a2z = getResources().getStringArray(R.array.A2Z);
        // Inflated without a parent because the grid becomes a PopupWindow's content in
        // showA2ZSort.
        gridView = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.syz_popwindow_game_sort_a2z, null);
        gridView.setAdapter(new ArrayAdapter(getActivity(), R.layout.syz_item_a2z, R.id.a2zItemTV, a2z));
        gridView.setOnItemClickListener(new OnA2ZListViewItemClickListener());
    }

    private void initTypeList() {
        typeListView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.syz_popwindow_game_sort_type, null, false);
        // Starts empty; onGameTypes adds names when the presenter answers.
        typeListAdapter = new ArrayAdapter(getActivity(), R.layout.syz_item_type, R.id.typeItemTV);
        typeListView.setAdapter(typeListAdapter);
        typeListView.setOnItemClickListener(new OnTypeListViewItemClickListener());
    }

    private void setAdapter() {
        // Each object is created only once, so calling this again keeps the existing rows and
        // adapter and just reattaches the adapter to allGameLV.
        if (gameBeanList == null) {
            gameBeanList = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new GameListAdapterNew(getActivity(), gameBeanList, allGameLV, "tag");
        }
        allGameLV.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows each time the fragment resumes, which relies on bindView having already
        // created mAdapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_all_game;
    }


    @Override
    public void showSuccess() {
        loadingComplete();
        // Clearing the flag lets onScroll request the next page.
        isLoadingGame = false;
    }

    @Override
    public void clearAdapter() {
        mAdapter.clear();
    }

    @Override
    public void showFailure(String msg) {
        loadingComplete();
        UIHelper.showToast(msg);
        // A failed next page is asked for again on the next scroll.
        if (isLoadingGame && page > 1) {
            // Example: a scroll raised page to 3 and that request failed, so page drops back to 2
            // and the next qualifying scroll asks for 3 again. A failed load of page 1 leaves page
            // at 1.
            page--;
        }
        isLoadingGame = false;
    }

    @Override
    public void showNoMore() {
        loadingComplete();
        // Stops onScroll from asking for more pages until a new search, sort or filter sets this
        // back to false.
        isAllGameLoadAll = true;
    }

    @Override
    public void showEmpty() {
        loadingComplete();
    }

    @Override
    public void showMore(List<GameBean> gameBeanList) {
        // Rows are only appended here; emptying the list is handled by the separate clearAdapter
        // callback.
        if (allGameLV != null && mAdapter != null && gameBeanList != null) {
            mAdapter.addData(gameBeanList);
        }
    }

    @Override
    public void onGameTypes(List<GameType> gameTypeList) {
        // The full list is kept for lookups by id, while the popup adapter gets only names that
        // are neither empty nor equal to the one excluded literal.
        this.gameTypeList = gameTypeList;
        for (GameType gameType : gameTypeList) {
            if (!gameType.getType().equals("") && !gameType.getType().equals("待定")) {
                typeListAdapter.add(gameType.getType());
            }
        }
        typeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // isLoadingGame prevents overlapping requests, and isAllGameLoadAll prevents requests
        // after the last page.
        if (isLoadingGame || isAllGameLoadAll)
            return;
        // 不能在此直接设置isLoadingGame的结束状态。
        // 因为，分页加载，解析成功后会进入showSuccess等方法，isLoadingGame
        // 在这些方法中会更改为false。

        int lastVisibleItem = allGameLV.getLastVisiblePosition();

        // Asks for the next page when the list holds more rows than fit on screen and the last
        // visible row is one of the final two. Example: with 20 rows, 8 visible and last visible
        // position 18, the check 18 >= 18 holds, so the next page is requested. With 6 rows all
        // visible, nothing is requested.
        if (totalItemCount > 0 && totalItemCount > visibleItemCount && lastVisibleItem >= totalItemCount - 2) {
            page++;
            loading("数据加载中...");
            ((GameListPresenter) mPresenter).getGameList(page, key, value);
            // Set right after the request so that further scroll events in the same gesture do not
            // request the same page again.
            isLoadingGame = true;
        }
    }


    private void showA2ZSort() {
        if (a2zPopWindow == null) {
            // Built on first open and sized to gameSort's width at that moment. Focusable,
            // outside-touchable and given a transparent background, so a tap outside the popup
            // closes it.
            a2zPopWindow = new PopupWindow(gridView, gameSort.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            a2zPopWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            a2zPopWindow.setBackgroundDrawable(dw);
            a2zPopWindow.setOnDismissListener(this);
        }
        // Tapping the button again closes an open popup. Opening one first closes the other, so
        // these two methods never leave both showing.
        if (a2zPopWindow.isShowing()) {
            a2zPopWindow.dismiss();
        } else {
            if (typePopWindow != null && typePopWindow.isShowing()) {
                typePopWindow.dismiss();
            }
            a2zPopWindow.showAsDropDown(gameSort);
            ic_a2z.setImageResource(R.drawable.syz_ic_expanded);
        }
    }

    private void showTypeSort() {
        if (gameTypeList.size() == 0) {
        }
        if (typePopWindow == null) {
            // Height is fixed at four times gameSort's height, as measured when the popup is first
            // built.
            typePopWindow = new PopupWindow(typeListView, gameSort.getWidth(), gameSort.getHeight() * 4, true);
            typePopWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            typePopWindow.setBackgroundDrawable(dw);
            typePopWindow.setOnDismissListener(this);
        }
        if (typePopWindow.isShowing()) {
            typePopWindow.dismiss();
        } else {
            if (a2zPopWindow != null && a2zPopWindow.isShowing()) {
                a2zPopWindow.dismiss();
            }
            typePopWindow.showAsDropDown(gameSort);
            ic_type.setImageResource(R.drawable.syz_ic_expanded);
        }
    }

    @Override
    public void onDismiss() {
        // Both popups share this listener, so closing either one resets both arrow icons to
        // collapsed.
        ic_a2z.setImageResource(R.drawable.syz_ic_expandable);
        ic_type.setImageResource(R.drawable.syz_ic_expandable);
    }

    class OnA2ZListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            key = "fl";
            page = 1;
            isAllGameLoadAll = false;
            // The letter at the tapped position becomes the fl value, e.g. position 0 sends
            // a2z[0].
            value = a2z[position];
            loading(R.string.syz_loading);
            ((GameListPresenter) mPresenter).getGameList(page, key, value);
            a2zPopWindow.dismiss();
        }
    }

    class OnTypeListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // 列表中隐藏了部分分类，按显示的名称找到对应的分类
            String typeName = (String) typeListAdapter.getItem(position);
            // Fallback used only when no name matches. Example: if the types are '', 'RPG' and
            // 'Card', the popup shows 'RPG' and 'Card'. Tapping position 0 reads 'RPG', get(0)
            // returns the empty entry, and the loop replaces it with the entry at index 1.
            GameType gameType = gameTypeList.get(position);
            for (GameType shownType : gameTypeList) {
                if (shownType.getType().equals(typeName)) {
                    gameType = shownType;
                    break;
                }
            }
            key = "genre";
            page = 1;
            isAllGameLoadAll = false;
            // The genre filter sends the matched type's numeric tid, not its name.
            value = String.valueOf(gameType.getTid());
            loading(R.string.syz_loading);
            ((GameListPresenter) mPresenter).getGameList(page, key, value);
            typePopWindow.dismiss();
        }
    }
}
