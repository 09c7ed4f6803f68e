/*
 * Shows a paged list of games from the server that can be narrowed by initial letter, genre or a
 * search, or ordered by add time or download count, with a tab that swaps the list for a "my game"
 * fragment. Each filter action stores a request parameter pair in key and value, resets page_all
 * to 1 and calls HttpUtils.getGameList with the shared handler. AHandler receives the replies on
 * the main thread: game pages replace or extend mAllGames, and genre lists refill the type popup.
 * onScroll asks for the next page with the same key and value, gated by the isAllGameLoading and
 * isAllGameLoadAll flags that the handler and every new query reset.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.GameListAdapter;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.model.bean.GameType;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks not matched by the ids handled here fall through to the base class, and this activity is
 * both popups' dismiss listener and the list's scroll listener.
 */
public class GameCenterActivity extends BaseActivity implements PopupWindow.OnDismissListener, AbsListView.OnScrollListener {

    private static final String TAG = "GameCenterActivity";

    private RelativeLayout rl_allgame;
    private RelativeLayout rl_minegame;
    private LinearLayout ll_all_game_list;
    /**
     * Declared in the layout and looked up in initView; the tab clicks only hide or show it, so it
     * is never re-created here.
     */
    private Fragment myGameFragment;

    private View searchBtn;
    private EditText searchET;
    private ListView allGameLV;
    private ListView typeListView;
    private GridView gridView;
    private View mEmptyTip;
    private View gameSort;
    private ImageView ic_a2z;
    private ImageView ic_type;
    private TextView a2zSortTV;
    private TextView typeSortTV;
    private TextView timeSortTV;
    private TextView hotSortTV;
    private View a2zSort;
    private View typeSort;
    private View timeSort;
    private View hotSort;
    private PopupWindow typePopWindow;
    private PopupWindow a2zPopWindow;
    /**
     * Starts empty and is replaced as a whole by the handler's genre reply, so a clicked popup
     * position indexes the same entry in this list and in typeListAdapter.
     */
    private List<GameType> mTypes;
    private ArrayAdapter<String> typeListAdapter;
    /**
     * Filled from R.array.A2Z in initView; it also backs the letter grid's adapter, so a grid
     * position is a direct index into it.
     */
    private String[] a2z;//只是先声明
    private Dialog mFlbzDlg;
    private List<Game> mAllGames;
    private List<Game> mMyGames;
    private GameListAdapter gameListAdatpter_all;
    private TextView mFlbzTip2;
    private TextView mFlbzTip4;
    private View myGameFooter;

    private TextView footerTV;
    private boolean isRectGameLoadAll=false;
    /**
     * Set when a page comes back with no games, which stops onScroll from asking for more; every
     * new query resets it to false with page_all = 1.
     */
    private boolean isAllGameLoadAll=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayout(R.layout.syz_page_all_gamelsit);
        setActionBarTitle(R.string.sy_a_hole_game);
        allGame();
        // initView runs before the requests so that mAllGames, the adapters and the views the
        // handler touches already exist when a reply is handled.
        initView();
        // The first request uses page 1 with the initial key and value fields; its reply also
        // clears the isAllGameLoading flag, which starts true and so holds off paging until then.
        HttpUtils.getInstance().getGameList(handler,page_all, key, value);
        HttpUtils.getInstance().getGameTypes(handler);
        // Every reply the handler receives, success or error, calls loadingComplete.
        loading(R.string.syz_loading);
    }
    private void initView() {

        LayoutInflater inflater = getLayoutInflater();

        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        searchET = (EditText) findViewById(R.id.searchBox);
        allGameLV = (ListView) findViewById(R.id.allGameLV);
        // The empty header makes the list's item count one more than the number of games, which
        // the page-end test in onScroll depends on.
        allGameLV.addHeaderView(new View(this));
        mEmptyTip = findViewById(R.id.emptyTipView);
        gameSort = findViewById(R.id.gameSort);
        ic_a2z = (ImageView) findViewById(R.id.syz_iv_a2z);
        ic_type = (ImageView) findViewById(R.id.syz_iv_type);
        a2zSortTV = (TextView) findViewById(R.id.a2zSortTV);
        typeSortTV = (TextView) findViewById(R.id.typeSortTV);
        timeSortTV= (TextView) findViewById(R.id.timeSortTV);
        hotSortTV= (TextView) findViewById(R.id.hotSortTV);

        mTypes = new ArrayList<GameType>();
        a2z = getResources().getStringArray(R.array.A2Z);

        mAllGames = new ArrayList<Game>();
        gameListAdatpter_all = new GameListAdapter(this, mAllGames, allGameLV);
        allGameLV.setAdapter(gameListAdatpter_all);
        allGameLV.setOnScrollListener(this);
        // Inflated without a parent because it becomes the content view of a2zPopWindow, created
        // lazily in showA2ZSort.
        gridView = (GridView) inflater.inflate(R.layout.syz_popwindow_game_sort_a2z, null);
        gridView.setAdapter(new ArrayAdapter<String>(this, R.layout.syz_item_a2z, R.id.a2zItemTV, a2z));
        gridView.setOnItemClickListener(new OnA2ZListViewItemClickListener());
        a2zSort = findViewById(R.id.a2zBtn);
        a2zSort.setOnClickListener(this);
        typeSort = findViewById(R.id.typeBtn);
        typeSort.setOnClickListener(this);
        timeSort=findViewById(R.id.timeBtn);
        timeSort.setOnClickListener(this);
        hotSort=findViewById(R.id.hotBtn);
        hotSort.setOnClickListener(this);
        typeListView = (ListView) inflater.inflate(R.layout.syz_popwindow_game_sort_type, null, false);
        // Created empty; the genre reply (what == 8) clears it and adds each type name.
        typeListAdapter = new ArrayAdapter<String>(this, R.layout.syz_item_type, R.id.typeItemTV);
        typeListView.setAdapter(typeListAdapter);
        typeListView.setOnItemClickListener(new OnTypeListViewItemClickListener());

        rl_allgame = (RelativeLayout) findViewById(R.id.rl_allgame);
        rl_minegame = (RelativeLayout) findViewById(R.id.rl_minegame);
        rl_allgame.setOnClickListener(this);
        rl_minegame.setOnClickListener(this);
        ll_all_game_list = (LinearLayout) findViewById(R.id.ll_all_game_list);
        // Found by id, so the layout must contain R.id.fragment_mygame or the tab clicks will fail
        // on a null fragment.
        myGameFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_mygame);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the game rows on return, with no new request, so rows reflect any state the
        // adapter reads that changed while away.
        gameListAdatpter_all.notifyDataSetChanged();
    }
    private int page_rect=1;
    /**
     * 1-based page of the current query: set to 1 by every filter, raised by onScroll, and lowered
     * again by the handler when a next-page request fails.
     */
    private int page_all=1;
    /**
     * key and value are sent with every getGameList call and are reused unchanged by onScroll, so
     * paging always continues the last chosen filter or sort.
     */
    private String key="";
    private String value="";



    @Override
    public void onClick(View v) {
        System.out.println(v);
        switch (v.getId()) {
            case R.id.searchBtn:
                System.out.println("searchBtn");
                try {
                    // If encoding fails, value keeps its previous content while key still becomes
                    // "gamename".
                    value=URLEncoder.encode(searchET.getText().toString(),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The search resets paging like the other filters, and performClick switches back
                // to the full list if the mine tab was shown; the rl_allgame case does nothing
                // when the full list is already showing.
                key = "gamename";
                page_all =1;
                isAllGameLoadAll = false;
                rl_allgame.performClick();
                HttpUtils.getInstance().getGameList(handler,page_all, key, value);
                loading(R.string.syz_loading);
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.rl_allgame:
                // isGameList guards both tab cases, so clicking the tab that is already selected
                // changes nothing.
                if(!isGameList){
                    v.setBackgroundResource(R.drawable.syz_bg_sort_selected);
                    rl_minegame.setBackgroundResource(R.drawable.syz_bg_sort);
                    ll_all_game_list.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().hide(myGameFragment).commit();
                    gameListAdatpter_all.notifyDataSetChanged();
                    isGameList=true;
                }

                break;
            case R.id.rl_minegame:
                if(isGameList){
                    v.setBackgroundResource(R.drawable.syz_bg_sort_selected);
                    rl_allgame.setBackgroundResource(R.drawable.syz_bg_sort);
                    ll_all_game_list.setVisibility(View.GONE);
                    // Only shown when hidden, so a show transaction is not committed for a
                    // fragment that is already visible.
                    if(myGameFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(myGameFragment).commit();
                    }

                    isGameList=false;

                }


                break;
            // Unlike time and hot, this only opens the letter popup; the request is sent when a
            // letter is picked. After every sort click the chosen label is disabled and the other
            // three are enabled.
            case R.id.a2zBtn:
                showA2ZSort();
                v.setBackgroundResource(R.drawable.syz_bg_sort_selected);
                typeSort.setBackgroundResource(R.drawable.syz_bg_sort);
                timeSort.setBackgroundResource(R.drawable.syz_bg_sort);
                hotSort.setBackgroundResource(R.drawable.syz_bg_sort);
                a2zSortTV.setEnabled(false);
                typeSortTV.setEnabled(true);
                timeSortTV.setEnabled(true);
                hotSortTV.setEnabled(true);
                break;
            case R.id.typeBtn:
                showTypeSort();
                v.setBackgroundResource(R.drawable.syz_bg_sort_selected);
                a2zSort.setBackgroundResource(R.drawable.syz_bg_sort);
                timeSort.setBackgroundResource(R.drawable.syz_bg_sort);
                hotSort.setBackgroundResource(R.drawable.syz_bg_sort);
                typeSortTV.setEnabled(false);
                a2zSortTV.setEnabled(true);
                timeSortTV.setEnabled(true);
                hotSortTV.setEnabled(true);
                break;
            // Time and download sorts send the request at once, with key "orderby" and the column
            // name as value.
            case R.id.timeBtn:
                page_all = 1;
                isAllGameLoadAll = false;
                key="orderby";
                value="yxzg_add_time";
                HttpUtils.getInstance().getGameList(handler, page_all, key, value);
                loading(R.string.syz_loading);
                v.setBackgroundResource(R.drawable.syz_bg_sort_selected);
                typeSort.setBackgroundResource(R.drawable.syz_bg_sort);
                a2zSort.setBackgroundResource(R.drawable.syz_bg_sort);
                hotSort.setBackgroundResource(R.drawable.syz_bg_sort);
                timeSortTV.setEnabled(false);
                typeSortTV.setEnabled(true);
                a2zSortTV.setEnabled(true);
                hotSortTV.setEnabled(true);
                break;

            case R.id.hotBtn:
                page_all = 1;
                isAllGameLoadAll = false;
                key="orderby";
                value="yxzg_download_count";
                HttpUtils.getInstance().getGameList(handler,page_all, key, value);
                loading(R.string.syz_loading);
                v.setBackgroundResource(R.drawable.syz_bg_sort_selected);
                typeSort.setBackgroundResource(R.drawable.syz_bg_sort);
                timeSort.setBackgroundResource(R.drawable.syz_bg_sort);
                a2zSort.setBackgroundResource(R.drawable.syz_bg_sort);
                hotSortTV.setEnabled(false);
                typeSortTV.setEnabled(true);
                timeSortTV.setEnabled(true);
                a2zSortTV.setEnabled(true);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Picks the letter at the clicked position, e.g. position 0 sends a2z[0] as the "fl" value,
     * then restarts at page 1 and closes the popup.
     */
    class OnA2ZListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            key = "fl";
            page_all = 1;
            isAllGameLoadAll = false;
            value =a2z[position];
            HttpUtils.getInstance().getGameList(handler,page_all, key, value);
            loading(R.string.syz_loading);
            a2zPopWindow.dismiss();
        }

    }



    /**
     * Sends the clicked genre's tid as the "genre" value; position matches mTypes because both it
     * and the adapter come from the same reply list.
     */
    class OnTypeListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            GameType type = mTypes.get(position);
            key = "genre";
            page_all = 1;
            isAllGameLoadAll = false;
            // Concatenation with "" turns the tid into its string form for the request.
            value =type.getTid() +"";
            HttpUtils.getInstance().getGameList(handler,page_all, key, value);
            loading(R.string.syz_loading);
            typePopWindow.dismiss();

        }

    }

    /**
     * The popup is built on first use, taking gameSort's width at that moment, so it needs the
     * layout measured by then. A click toggles it, and opening one popup first closes the other,
     * so at most one shows.
     */
    private void showA2ZSort(){
        if(a2zPopWindow==null){
            a2zPopWindow=new PopupWindow(gridView, gameSort.getWidth(), LayoutParams.WRAP_CONTENT, true);
            a2zPopWindow.setOutsideTouchable(true);
            // A fully transparent background drawable, together with outside-touchable and
            // focusable, lets a tap outside close the popup and fire onDismiss.
            ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
            a2zPopWindow.setBackgroundDrawable(colorDrawable);
            a2zPopWindow.setOnDismissListener(this);
        }
        if(a2zPopWindow.isShowing()){
            a2zPopWindow.dismiss();
        }else{
            if(typePopWindow!=null&&typePopWindow.isShowing()){
                typePopWindow.dismiss();
            }
            a2zPopWindow.showAsDropDown(gameSort);
            ic_a2z.setImageResource(R.drawable.syz_ic_expanded);
        }
    }
    private void showTypeSort(){
        // Asks for the genres again if none have arrived yet, e.g. after the first request failed;
        // the popup opens at once and fills when the reply lands.
        if(mTypes.size()==0){
            HttpUtils.getInstance().getGameTypes(handler);
        }
        if(typePopWindow==null){
            // Fixed height of four sort-bar heights, so longer genre lists scroll inside the
            // popup.
            typePopWindow=new PopupWindow(typeListView, gameSort.getWidth(), gameSort.getHeight()*4, true);
            typePopWindow.setOutsideTouchable(true);
            ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
            typePopWindow.setBackgroundDrawable(colorDrawable);
            typePopWindow.setOnDismissListener(this);
        }
        if(typePopWindow.isShowing()){
            typePopWindow.dismiss();
        }else{
            if(a2zPopWindow!=null&&a2zPopWindow.isShowing()){
                a2zPopWindow.dismiss();
            }
            typePopWindow.showAsDropDown(gameSort);
            ic_type.setImageResource(R.drawable.syz_ic_expanded);
        }
    }

    @Override
    public void onDismiss() {
        ic_a2z.setImageResource(R.drawable.syz_ic_expandable);
        ic_type.setImageResource(R.drawable.syz_ic_expandable);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Fetch the next page once the end of a full page (12 games plus the header view) is reached
        if (!isAllGameLoading&&!isAllGameLoadAll && totalItemCount > 0 && totalItemCount % 12 == 1 && firstVisibleItem + visibleItemCount == totalItemCount) {
            // Example: header plus 12 games gives 13 items and 13 % 12 == 1, so page 2 is
            // requested; after it 25 % 12 == 1 allows page 3, while a short page of 5 gives 18 %
            // 12 == 6 and stops paging.
            page_all++;
            HttpUtils.getInstance().getGameList(handler,page_all, key, value);
            loading(R.string.syz_loading);
            // Set after the request so further scroll events do nothing until the handler clears
            // it on a reply or a failure.
            isAllGameLoading=true;
        }
    }

    private boolean isAllGameLoading=true;
    private Handler handler = new AHandler(this);
    /**
     * Static with a WeakReference, so pending replies do not keep the activity alive; a reply
     * arriving after the activity has been collected is dropped without any handling.
     */
    static class AHandler extends android.os.Handler {
        WeakReference<GameCenterActivity> reference;

        AHandler(GameCenterActivity act) {
            reference = new WeakReference<GameCenterActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference == null) {
                return;
            }
            GameCenterActivity thisActivity = reference.get();
            if (thisActivity != null) {
                thisActivity.loadingComplete();
                // A failed next page is asked for again on the next scroll.
                if (msg.what < 0 && thisActivity.isAllGameLoading && thisActivity.page_all > 1) {
                    thisActivity.page_all--;
                    thisActivity.isAllGameLoading = false;
                }
                List<GameType> typeData;
                List<Game> gameData;
                switch (msg.what) {
                    // -3 (data error), -1 (message text from msg.obj), -100 (disconnected) and
                    // -101 (timeout) only show a toast; the list is left unchanged.
                    case -3:
                        ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        gameData = (List<Game>) msg.obj;
                        // Page 1 of any query replaces the old list, while later pages are
                        // appended below it.
                        if (thisActivity.page_all == 1) {
                            thisActivity.mAllGames.clear();
                        }
                        // The empty tip shows only when the first page of a query has no games; an
                        // empty later page just ends paging.
                        if (thisActivity.page_all == 1 && gameData.size() == 0) {
                            thisActivity.mEmptyTip.setVisibility(View.VISIBLE);
                        } else {
                            thisActivity.mEmptyTip.setVisibility(View.GONE);
                        }
                        if (gameData.size() == 0) {
                            thisActivity.isAllGameLoadAll = true;

                        }
                        thisActivity.mAllGames.addAll(gameData);
                        thisActivity.gameListAdatpter_all.notifyDataSetChanged();
                        // Clearing the flag here re-enables paging.
                        thisActivity.isAllGameLoading = false;
                        break;

                    // Type names replace the adapter's in the order of typeData, and mTypes is
                    // then replaced by the same list, so a clicked position indexes both alike.
                    case 8:
                        // msg.obj must be a List<GameType> for this code, and a List<Game> for
                        // code 2; other types fail at the casts.
                        typeData = (List<GameType>) msg.obj;
                        thisActivity.typeListAdapter.clear();
                        for (GameType gameType : typeData) {
                            thisActivity.typeListAdapter.add(gameType.getType());
                        }
                        thisActivity.typeListAdapter.notifyDataSetChanged();
                        thisActivity.mTypes = typeData;
                        break;

                    case -1:
                        ToastUtils.toastMsg((String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case -100:
                        ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
                        break;
                    case -101:
                        ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
                        break;

                }

                // Other codes, and every code after its case, still reach the base Handler.
                super.handleMessage(msg);
            }
        }
    }

    /**
     * True while the full game list is the visible tab and false while the "my game" fragment is
     * shown; both tab cases test and flip it.
     */
    private boolean isGameList=true;
    private Object MyGame_Locker =new Object();

}
