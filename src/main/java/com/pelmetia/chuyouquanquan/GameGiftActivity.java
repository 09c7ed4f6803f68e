/*
 * Shows a searchable list of game gifts in a RecyclerView that loads more pages as the user
 * scrolls, along with a search box, a record button that requires login, and a lazily built dialog
 * on how to get coins. Requests go through HttpUtils with mHandler. GiftHandler appends each reply
 * to mGames, the list shared with GiftRecyclerAdapter. page, isLoading, isLoadAll and keyword form
 * the paging state: the scroll listener advances page, the search button resets it to 1 with a new
 * keyword, and the handler clears the list on page 1, marks the end on an empty page and rolls
 * page back when a next-page request fails.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.GiftRecyclerAdapter;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.Game;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameGiftActivity extends BaseActivity implements View.OnClickListener {

    private EditText mGiftET;
    private View mGiftSearchBtn;
    private View mCoinBtn;
    private View mIntegralBtn;
    private TextView mIntegralTip;
    private TextView mCoinTip2;
    private TextView mCoinTip3;
    private Dialog mHowToGetIntegralDlg;
    private Dialog mHowToGetCoinDlg;

    //游戏礼包 adapter

    private GiftRecyclerAdapter adapter;
    /**
     * Set while a next-page request is pending, so scrolling does not send it again; cleared by a
     * successful reply (what == 2) or by a failed next page.
     */
    private boolean isLoading = false;
    private int page = 1;
    /**
     * Set when a reply brings an empty page. It blocks scroll loading until a new search resets
     * it.
     */
    private boolean isLoadAll = false;
    /**
     * After a search this holds the URL-encoded search text, and scroll requests reuse it so that
     * later pages keep the same filter; it starts out empty.
     */
    public String keyword = "";
    /**
     * Shared by reference with the adapter, so GiftHandler's changes become visible after
     * notifyDataSetChanged.
     */
    private List<Game> mGames = new ArrayList();
    private LinearLayoutManager mLinearLayoutManager;

    private GiftHandler mHandler = new GiftHandler(this);
    private RecyclerView recyclerView;
    TextView navigation_tv1;
    TextView navigation_tv2;
    TextView navigation_tv3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.syz_activity_gift_new);
        setActionBarTitle(R.string.sy_a_game_gift);
        mGiftET = (EditText) findViewById(R.id.giftSearchET);
        mGiftSearchBtn = findViewById(R.id.giftSearchBtn);
        mGiftSearchBtn.setOnClickListener(this);
        mGiftET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's search action goes through performClick, so typing and tapping
                // the button share one search path.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mGiftSearchBtn.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        View recordBtn = findViewById(R.id.recordBtn);
        recordBtn.setOnClickListener(this);
        // keyword is still empty here, so the search box starts blank.
        mGiftET.setText(keyword);
        mIntegralBtn = findViewById(R.id.integralBtn);
        mCoinBtn = findViewById(R.id.coinBtn);
        mIntegralBtn.setOnClickListener(this);
        mCoinBtn.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        List<Map<String, String>> data = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            data.add(new HashMap<String, String>());
        }


        adapter = new GiftRecyclerAdapter(this, mGames);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                /**
                 * 这个状态事RecyclerView 开始滚动或者停止滚动 接口
                 * newState 类型
                 * SCROLL_STATE_IDLE // 停止滚动   0
                 * SCROLL_STATE_DRAGGING //  拖动 状态  1
                 * SCROLL_STATE_SETTLING  // 惯性（飞行）状态  2
                 *
                 * 可以不实现
                 */
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                // Loads the next page only when no request is pending, the end has not been
                // reached, the list is non-empty, one of the last four items is visible, and the
                // user scrolls down. For example, with 20 items a last visible index of 16 meets
                // 16 >= 20 - 4 and requests page 2, while 15 does not.
                if (!isLoading && !isLoadAll && totalItemCount > 0 && lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    // page rises before the reply; a failed reply lowers it again and clears
                    // isLoading, so the next scroll asks for the same page.
                    page++;
                    isLoading = true;
                    HttpUtils.getInstance().getGameList(mHandler, page, "gamename", keyword);
                }
            }
        });

        // The first load asks for page 1 with an empty field and value. Before any search, scroll
        // requests send "gamename" with the empty keyword for later pages.
        HttpUtils.getInstance().getGameList(mHandler, 1, "", "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.giftSearchBtn:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mGiftET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // A new search starts again at page 1 and clears isLoadAll so that scrolling can
                // load more; the page-1 reply then replaces the old results.
                page = 1;
                isLoadAll = false;
                keyword = mGiftET.getText().toString();
                try {
                    // The encoded text replaces keyword. If encoding throws, keyword keeps the raw
                    // text already assigned above, though UTF-8 is always supported in Java.
                    keyword = URLEncoder.encode(keyword, "UTF-8");
                } catch (Exception e) {
                }

                HttpUtils.getInstance().getGameList(mHandler, page, "gamename", keyword);

                break;

            case R.id.recordBtn:
                Intent intent;
                AppContext appContext = AppContext.getInstance();
                // Gift records need a signed-in user; otherwise the login screen opens.
                if (appContext.isLogined()) {
                    intent = new Intent(this, CardActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.coinBtn:
                // The dialog and its clickable tips are built only on the first tap and reused
                // afterwards, so each tip sentence is appended to its TextView once.
                if (mHowToGetCoinDlg == null) {
                    mHowToGetCoinDlg = DialogUtils.showCustomDlg(this, R.layout.syz_dlg_how_to_get_coin);
                    mCoinTip2 = (TextView) mHowToGetCoinDlg.findViewById(R.id.coinTipTV2);
                    mCoinTip3 = (TextView) mHowToGetCoinDlg.findViewById(R.id.coinTipTV3);
                    mHowToGetCoinDlg.findViewById(R.id.btn_invit_friend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHowToGetCoinDlg.dismiss();
                            Intent intent = new Intent(GameGiftActivity.this, InvitFriendsActivity.class);
                            startActivity(intent);
                        }
                    });
                    mHowToGetCoinDlg.findViewById(R.id.btn_market).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHowToGetCoinDlg.dismiss();
                            Intent intent = new Intent(GameGiftActivity.this, MarketActivity.class);
                            startActivity(intent);
                        }
                    });
                    mHowToGetCoinDlg.findViewById(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHowToGetCoinDlg.dismiss();
                        }
                    });
                    // 第2条
                    String tip2Str = "马上邀请好友!";
                    // The span covers the whole appended phrase. Taps reach its onClick only
                    // because LinkMovementMethod is set on the TextView below, and the transparent
                    // highlight hides the tap background.
                    SpannableString tip2 = new SpannableString(tip2Str);
                    tip2.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Draws the link phrase red and underlined instead of in the default
                            // link style.
                            ds.setColor(Color.RED);
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View widget) {
                            mHowToGetCoinDlg.dismiss();
                            Intent intent = new Intent(GameGiftActivity.this, InvitFriendsActivity.class);
                            startActivity(intent);
                        }
                    }, 0, tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCoinTip2.setHighlightColor(Color.TRANSPARENT);
                    mCoinTip2.append(tip2);
                    mCoinTip2.setMovementMethod(LinkMovementMethod.getInstance());
                    // 第3条
                    String tip3Str = "马上去兑换!";
                    SpannableString tip3 = new SpannableString(tip3Str);
                    tip3.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.RED);
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View widget) {
                            mHowToGetCoinDlg.dismiss();
                            Intent intent = new Intent(GameGiftActivity.this, MarketActivity.class);
                            startActivity(intent);
                        }
                    }, 0, tip3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCoinTip3.setHighlightColor(Color.TRANSPARENT);
                    mCoinTip3.append(tip3);
                    mCoinTip3.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                }
                mHowToGetCoinDlg.show();
                break;
            default:
                // Ids with no case here, including integralBtn, are passed to BaseActivity's
                // onClick.
                super.onClick(v);
        }
    }

    static class GiftHandler extends Handler {
        /**
         * A weak reference, so that a reply arriving after the activity has gone is dropped and
         * does not keep the activity alive.
         */
        private WeakReference<GameGiftActivity> reference;

        GiftHandler(GameGiftActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference != null && reference.get() != null) {

                GameGiftActivity activity = reference.get();

                List<Game> gameData;
                // Rolls back a failed next-page request. For example, if page 3 fails with -100,
                // page returns to 2 and isLoading clears, so the next scroll asks for page 3
                // again. A page-1 request is never rolled back.
                if (msg.what < 0 && activity.isLoading && activity.page > 1) {
                    activity.page--;
                    activity.isLoading = false;
                }
                switch (msg.what) {
                    case 2:
                        gameData = (List<Game>) msg.obj;
                        // A page-1 reply, from the first load or from a search, replaces the old
                        // rows and is not appended to them.
                        if (activity.page == 1) {
                            activity.mGames.clear();
                        }
                        // An empty page marks the end, so the scroll listener stops asking for
                        // more until the next search.
                        if (gameData.size() == 0) {
                            activity.isLoadAll = true;

                        }
                        activity.mGames.addAll(gameData);
                        activity.adapter.notifyDataSetChanged();

                        // Cleared only after the rows are added, so the scroll listener can send
                        // the next request.
                        activity.isLoading = false;

                        break;
                    // Codes with no case here, such as -1, show nothing, though a negative code
                    // has already triggered the rollback above.
                    case -101:
                        ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
                        break;
                    case -100:
                        ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        // 数据解析过程异常
                        ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

}
