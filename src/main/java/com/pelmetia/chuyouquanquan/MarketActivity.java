/*
 * Shows a paged, searchable gift list, lets a logged-in user exchange coins for PTB on a chosen
 * game account, and explains how to earn coins. Gift pages are requested through HttpUtils with
 * mHandler, and MarketHandler replies by replacing or appending mGifts and resetting the page and
 * isLoading state that onScroll and the search button set. An exchange runs through two dialogs
 * that are built on first use. exChange opens the amount dialog; its button checks mChangeCount
 * and mChangeAcount, then opens the confirmation dialog with a new orderId, whose button sends the
 * request answered in ChangeHandler. onResume rebuilds the coin tip and the on-page account
 * spinner from the current login state.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.adapters.MarketGameAcountListAdapter;
import com.pelmetia.chuyouquanquan.adapters.MarketGiftListAdapter;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.beans.GameAcount;
import com.pelmetia.chuyouquanquan.beans.Gift;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.ui.ToastUtils;

import cy.mobile.unit.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener, so onClick, afterTextChanged, onScroll and onItemSelected each
 * serve several views and branch on the view id or on the spinner that sent the event.
 */
public class MarketActivity extends BaseActivity implements OnClickListener,
        TextWatcher, OnScrollListener, OnItemSelectedListener {
    TextView navigation_tv1;
    TextView navigation_tv2;
    TextView navigation_tv3;
    private TextView tips1;
    private TextView tips2;
    private ListView mMarketGiftLV;
    private MarketGiftListAdapter mGiftListAdapter;
    private List<Gift> mGifts;
    private View exChangeBtn;
    private View exchangePtbBtn;
    private View cacelPtbBtn;
    private TextView mChangeCountTV;
    private EditText mExChangeET;
    private Spinner mSpinner;
    private Spinner mPtbSp;
    /**
     * Amount typed in the exchange dialog, parsed by afterTextChanged; it is 0 when the text is
     * empty or not an integer.
     */
    private int mChangeCount = 0;
    /**
     * Account chosen in the exchange dialog's spinner; it is empty while the placeholder at
     * position 0 is selected, and an empty value blocks the exchange.
     */
    private String mChangeAcount = "";
    private Dialog exChangeDlg;
    private Dialog exChangeSureDlg;
    /**
     * Platform of the chosen exchange account; choosing the placeholder again clears mChangeAcount
     * but leaves this value unchanged.
     */
    private int mPlat_id;
    /**
     * Both handlers keep only a weak reference to the activity, so a pending reply does not keep a
     * finished activity reachable.
     */
    private Handler mHandler = new MarketHandler(this);
    private Handler mExChangeHandler = new ChangeHandler(this);
    private TextView mChangeNumSure, mChangeAcountSure, mChangePlatSure;
    private View sureChangeBtn;
    private CurrentUser user;
    /**
     * True while a gift-page request is in flight; onScroll asks for no further page until
     * MarketHandler resets it.
     */
    private boolean isLoading = false;
    /**
     * Page last requested; a search resets it to 1, onScroll raises it, and MarketHandler lowers
     * it again when that page fails.
     */
    private int page = 1;
    /**
     * Set once a page comes back empty; this stops scroll loading until a new search clears it.
     */
    private boolean isLoadAll = false;
    /**
     * Search text sent with every page request, so later pages keep the same filter.
     */
    private String keyword = "";
    private EditText searchET;
    private View searchBtn;
    private TextView mAtLeastCoin, mAcountEmpty;
    /**
     * Built when the confirmation dialog opens and reused by every press of its confirm button, so
     * a retry after a failure resends the same id until the user goes through the amount dialog
     * again.
     */
    private String orderId;
    private View mPtbBtn;
    /**
     * Account chosen in the on-page spinner for the balance query; its platform is kept in
     * ptb_plat_id.
     */
    private String mPtbAcount;
    private int ptb_plat_id;
    private TextView mHowToGetCoin;
    private Dialog mHowToGetCoinDlg;
    private TextView mCoinTip2;
    private TextView mCoinTip3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.syz_activity_market);
        setActionBarTitle(R.string.syz_market);

        exChangeBtn = findViewById(R.id.exChangeBtn);
        exChangeBtn.setOnClickListener(this);
        tips1 = (TextView) findViewById(R.id.marketTipsTV_1);
        tips2 = (TextView) findViewById(R.id.marketTipsTV_2);
        tips2.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_market_tip2)));

        mMarketGiftLV = (ListView) findViewById(R.id.marketLV);

        View emptyView = findViewById(R.id.emptyView);
        mMarketGiftLV.setEmptyView(emptyView);

        mGifts = new ArrayList<Gift>();
        // The adapter also receives tips1, so it can update that label itself.
        mGiftListAdapter = new MarketGiftListAdapter(this, mGifts,tips1);
        mMarketGiftLV.setAdapter(mGiftListAdapter);
        mMarketGiftLV.setOnScrollListener(this);
        mPtbBtn = findViewById(R.id.ptbBtn);
        mPtbBtn.setOnClickListener(this);
        mPtbSp = (Spinner) findViewById(R.id.spinner2);
        searchET = (EditText) findViewById(R.id.marketET);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        // The search action runs the same path as tapping the search button; IME_ACTION_NEXT is
        // reported as handled so that key does not move focus.
        searchET.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchBtn.performClick();
                    handled = true;
                }else if(actionId == EditorInfo.IME_ACTION_NEXT){
                    handled = true;
                }
                return handled;
            }
        });
        mHowToGetCoin = (TextView) findViewById(R.id.howToGetCoinBtn);
        mHowToGetCoin.setOnClickListener(this);

        // Loads the first page with an empty keyword; isLoading is not set for this request.
        HttpUtils.getInstance().getGiftList(mHandler, page, 2, "");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the activity returns, so logins, logouts and the coin change written by
        // ChangeHandler show up in the tip and the spinner.
        if (AppContext.getInstance().isLogined()) {
            user = AppContext.getInstance().getCurrentUser();
            tips1.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_market_tip1,user.getCoin())));

            mPtbSp.setEnabled(true);
            // The first spinner item is a placeholder with plat_id -1, so onItemSelected can treat
            // position 0 as no account chosen; the user's real roles follow from position 1.
            mPtbSp.setOnItemSelectedListener(this);
            List<GameAcount> roles = new ArrayList<GameAcount>();
            GameAcount tmp = new GameAcount();
            tmp.setAcount("请选择游戏帐号");
            tmp.setPlat_id(-1);
            roles.add(tmp);
            roles.addAll(user.getRoles());
            MarketGameAcountListAdapter adapter = new MarketGameAcountListAdapter(
                    MarketActivity.this, roles);
            mPtbSp.setAdapter(adapter);
        } else {
            user = null;

            // When logged out, the tip shows 0 coins and the spinner is emptied and disabled,
            // which leaves the balance query no account to use.
            tips1.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_market_tip1,0f)));

            mPtbSp.setAdapter(null);
            mPtbSp.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchBtn:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchET.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // A search starts over at page 1 with isLoadAll cleared, so MarketHandler replaces
                // the list instead of appending to it.
                keyword = searchET.getText().toString();
                page = 1;
                isLoadAll = false;
                HttpUtils.getInstance().getGiftList(mHandler, page, 2, keyword);
                isLoading = true;
                break;
            case R.id.ptbBtn:
                // The balance query needs a login and a chosen account. Without a login it opens
                // the login screen; without an account it shows a toast and stops.
                if (!AppContext.getInstance().isLogined()) {
                    Intent intent = new Intent(MarketActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (TextUtils.isEmpty(mPtbAcount)) {
                    Toast.makeText(MarketActivity.this, "请选择要查询的游戏帐号",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                HttpUtils.getInstance().getPtb(new Handler(), ptb_plat_id,
                        user.getUsername(), user.getToken(), mPtbAcount);
                break;
            case R.id.exchangePtbBtn:
                // The amount is checked first: below 10 shows the minimum notice inside the dialog
                // and keeps the dialog open. For example, 9 is refused and 10 passes.
                if (mChangeCount < 10) {
                    mAtLeastCoin.setVisibility(View.VISIBLE);
                    return;
                }
                mAtLeastCoin.setVisibility(View.GONE);
                // An account must also be chosen; the amount dialog closes only when both checks
                // pass.
                if (TextUtils.isEmpty(mChangeAcount)) {
                    mAcountEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                mAcountEmpty.setVisibility(View.GONE);
                exChangeDlg.dismiss();
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(mExChangeET.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                if (TextUtils.isEmpty(mChangeAcount)) {
                    Toast.makeText(this, R.string.syz_no_acount_tips,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // 订单号=用户名+当前时间毫秒+用户名及时间毫秒的md5码的前6位
                orderId = user.getUsername() + System.currentTimeMillis();
                orderId = orderId + Common.MD5(orderId).substring(0, 6);

                // On first use the dialog comes from DialogUtils, and its views and confirm
                // listener are looked up once; later openings only show it again, and the texts
                // below are refilled every time.
                if (exChangeSureDlg == null) {
                    exChangeSureDlg = DialogUtils.showCustomDlg(this,
                            R.layout.syz_dlg_exchange_coin_sure);
                    mChangeNumSure = (TextView) exChangeSureDlg
                            .findViewById(R.id.sureNumTV);
                    mChangeAcountSure = (TextView) exChangeSureDlg
                            .findViewById(R.id.sureAcountTV);
                    mChangePlatSure = (TextView) exChangeSureDlg
                            .findViewById(R.id.surePlatTV);
                    sureChangeBtn = exChangeSureDlg
                            .findViewById(R.id.sureToExchangeBtn);
                    sureChangeBtn.setOnClickListener(this);
                } else {
                    exChangeSureDlg.show();
                }
                // The number shown is the typed amount times 0.95, so 100 coins shows 95.0; the
                // request sent by sureToExchangeBtn still carries the unscaled mChangeCount.
                mChangeNumSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_number,mChangeCount*0.95f)));
                // Accounts longer than 16 characters are shown through a separate string resource.
                if (mChangeAcount.length() > 16) {
                    mChangeAcountSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_acount_lines,mChangeAcount)));
                } else {
                    mChangeAcountSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_acount,mChangeAcount)));
                }
                // The platform label is picked from the account's plat_id, with a fallback text
                // for any other value.
                if (mPlat_id == GameAcount.PLAT_ID_07073) {
                    mChangePlatSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_plat,"07073手游")));
                } else if (mPlat_id == GameAcount.PLAT_ID_LHH) {
                    mChangePlatSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_plat,"乐嗨嗨手游")));
                } else {
                    mChangePlatSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_plat,"未知")));
                }
                break;
            case R.id.sureToExchangeBtn:
                // The confirm button stays disabled until ChangeHandler gets a reply and enables
                // it again for every result code, so one tap sends one request.
                v.setEnabled(false);
                HttpUtils.getInstance().exchangePTB(mChangeCount,
                        mChangeAcount, mPlat_id, user.getUsername(),
                        user.getToken(), orderId, mExChangeHandler);
                break;
            case R.id.cancelPtbBtn:
                exChangeDlg.dismiss();
                break;
            case R.id.exChangeBtn:
                exChange();
                break;
            case R.id.howToGetCoinBtn:
                // The help dialog and its links are built only on first use; because the clickable
                // texts are appended only then, reopening the dialog does not add them twice.
                if (mHowToGetCoinDlg == null) {
                    mHowToGetCoinDlg = DialogUtils.showCustomDlg(this,
                            R.layout.syz_dlg_how_to_get_coin);
                    mCoinTip2 = (TextView) mHowToGetCoinDlg
                            .findViewById(R.id.coinTipTV2);
                    mCoinTip3 = (TextView) mHowToGetCoinDlg
                            .findViewById(R.id.coinTipTV3);
                    mHowToGetCoinDlg.findViewById(R.id.btn_invit_friend)
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHowToGetCoinDlg.dismiss();
                                    Intent intent = new Intent(
                                            MarketActivity.this,
                                            InvitFriendsActivity.class);
                                    startActivity(intent);
                                }
                            });
                    mHowToGetCoinDlg.findViewById(R.id.btn_market)
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHowToGetCoinDlg.dismiss();
                                }
                            });
                    mHowToGetCoinDlg.findViewById(R.id.btn_gift)
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHowToGetCoinDlg.dismiss();
                                    Intent intent = new Intent(
                                            MarketActivity.this,
                                            GameGiftActivity.class);
                                    startActivity(intent);
                                }
                            });
                    // The invite sentence becomes a red, underlined link that closes the dialog
                    // and opens the invite screen.
                    String tip2Str = "马上邀请好友!";
                    SpannableString tip2 = new SpannableString(tip2Str);
                    tip2.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.RED);
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View widget) {
                            mHowToGetCoinDlg.dismiss();
                            Intent intent = new Intent(MarketActivity.this,
                                    InvitFriendsActivity.class);
                            startActivity(intent);
                        }
                    }, 0, tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A transparent highlight hides the tap background on the link, and
                    // LinkMovementMethod is what lets the ClickableSpan receive taps.
                    mCoinTip2.setHighlightColor(Color.TRANSPARENT);
                    mCoinTip2.append(tip2);
                    mCoinTip2.setMovementMethod(LinkMovementMethod.getInstance());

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
                            // This link closes the help dialog and opens the amount dialog through
                            // exChange, which sends a logged-out user to the login screen.
                            mHowToGetCoinDlg.dismiss();
                            exChange();
                        }
                    }, 0, tip3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mCoinTip3.setHighlightColor(Color.TRANSPARENT);
                    mCoinTip3.append(tip3);
                    mCoinTip3.setMovementMethod(LinkMovementMethod.getInstance());
                } else
                    mHowToGetCoinDlg.show();
            // The help case has no break and falls through to here, which only ends the switch.
            default:
                break;
        }

    }

    /**
     * Opens the amount dialog for a logged-in user, otherwise the login screen. The dialog and its
     * listeners are created once. Each call rebuilds the account list from the current user's
     * roles, with a placeholder at position 0, and resets the amount.
     */
    private void exChange() {
        if (AppContext.getInstance().isLogined()) {
            if (exChangeDlg == null) {
                exChangeDlg = DialogUtils.showCustomEditeDlg(this,
                        R.layout.sy_a_dlg_exchange_coin);

                mExChangeET = (EditText) exChangeDlg
                        .findViewById(R.id.exChangeET);
                mChangeCountTV = (TextView) exChangeDlg
                        .findViewById(R.id.changeCountTV);
                exchangePtbBtn = exChangeDlg.findViewById(R.id.exchangePtbBtn);
                exchangePtbBtn.setOnClickListener(this);
                cacelPtbBtn = exChangeDlg.findViewById(R.id.cancelPtbBtn);
                cacelPtbBtn.setOnClickListener(this);
                mChangeCountTV.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_exchange_ptb_count,0f)));
                mAtLeastCoin = (TextView) exChangeDlg
                        .findViewById(R.id.atLeastTipTV);
                mAcountEmpty = (TextView) exChangeDlg
                        .findViewById(R.id.acountEmptyTipTV);
                mExChangeET.addTextChangedListener(this);
                mSpinner = (Spinner) exChangeDlg.findViewById(R.id.spinner);
                mSpinner.setOnItemSelectedListener(this);
            } else {
                exChangeDlg.show();
            }
            List<GameAcount> roles = new ArrayList<GameAcount>();
            GameAcount role = new GameAcount();
            role.setAcount("请选择");
            role.setPlat_id(-1);
            roles.add(role);
            for (GameAcount tmp : user.getRoles()) {
                roles.add(tmp);
            }
            MarketGameAcountListAdapter adapter = new MarketGameAcountListAdapter(
                    MarketActivity.this, roles);
            mSpinner.setAdapter(adapter);
            // Setting the text fires afterTextChanged, because the watcher was added above, so
            // mChangeCount becomes 10 and the label shows 9.5.
            mExChangeET.setText("10");
        } else {
            Intent intent = new Intent(MarketActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Keeps mChangeCount in step with the field. Anything that doesn't parse as an int, such as an
     * empty field or a value beyond Integer.MAX_VALUE, counts as 0. The label then shows the
     * amount times 0.95, so "20" shows 19.0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            mChangeCount = Integer.parseInt(s.toString());
        } catch (Exception e) {
            mChangeCount = 0;
        }

        mChangeCountTV.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_exchange_ptb_count,mChangeCount*0.95f)));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Both spinners report through this callback; position 0 is the placeholder in both lists
        // and clears the matching account.
        if (parent.equals(mSpinner)) {
            if (position == 0) {
                mChangeAcount = "";
            } else {
                GameAcount ga = (GameAcount) mSpinner.getAdapter().getItem(
                        position);
                mChangeAcount = ga.getAcount();
                mPlat_id = ga.getPlat_id();
            }
        } else if (parent.equals(mPtbSp)) {
            if (position == 0) {
                mPtbAcount = "";
            } else {
                GameAcount ga = (GameAcount) mPtbSp.getAdapter().getItem(
                        position);
                mPtbAcount = ga.getAcount();
                ptb_plat_id = ga.getPlat_id();
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The next page loads only when no request is running, the end hasn't been reached, and
        // the list length is a multiple of 12; a length such as 30 stops further loading.
        if (isLoading || isLoadAll || totalItemCount <= 0
                || totalItemCount % 12 != 0)
            return;
        // The bottom is reached when the last visible row is the last item. For example, 24 items
        // with 5 rows visible from index 19 give 19 + 5 = 24, so page 3 is requested.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // 滚动到底部，加载下一页
            page++;
            isLoading = true;

            HttpUtils.getInstance().getGiftList(mHandler, page, 2, keyword);

        }
    }

    /**
     * Receives gift-page results. A what of 1 carries a List<Gift> in obj; negative codes are
     * errors shown as toasts, and -1 carries its own message text in obj.
     */
    static class MarketHandler extends Handler {
        private WeakReference<MarketActivity> reference;

        MarketHandler(MarketActivity activity) {
            reference = new WeakReference<MarketActivity>(
                    activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (reference == null)
                return;
            MarketActivity activity = reference.get();
            if (activity == null)
                return;
            // A failed next page is asked for again on the next scroll.
            if (msg.what < 0 && activity.isLoading && activity.page > 1) {
                activity.page--;
                activity.isLoading = false;
            }
            switch (msg.what) {
                case 1:
                    List<Gift> gifts = (List<Gift>) msg.obj;
                    // An empty page marks the end of the list. Page 1 replaces the contents, which
                    // is what makes a search show fresh results, and later pages append.
                    if (gifts.size() == 0) {
                        activity.isLoadAll = true;
                    }
                    if (activity.page == 1) {
                        activity.mGifts.clear();
                    }
                    activity.mGifts.addAll(gifts);
                    activity.mGiftListAdapter.notifyDataSetChanged();
                    activity.isLoading = false;
                    break;
                case -1:
                    ToastUtils.toastMsg((String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
                    break;
                case -100:
                    ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
                    break;
                case -101:
                    ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the exchange reply. A what of 0 means success and -1 is a refusal with its text in
     * obj. The codes -3, -100 and -101 are data, disconnect and timeout errors, and they leave the
     * confirmation dialog open for another try.
     */
    static class ChangeHandler extends Handler {
        private WeakReference<MarketActivity> reference;

        ChangeHandler(MarketActivity activity) {
            reference = new WeakReference<MarketActivity>(
                    activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // It assumes sureChangeBtn and exChangeSureDlg exist, which holds only when the
            // request came from the confirm dialog.
            MarketActivity activity = reference.get();
            if (activity == null)
                return;
            activity.sureChangeBtn.setEnabled(true);
            switch (msg.what) {
                case 0:
                    activity.exChangeSureDlg.dismiss();
                    // On success the coin count is lowered locally by the exchanged amount, and
                    // onResume is called so the tip text and the spinner reflect it.
                    activity.user.setCoin(activity.user.getCoin()
                            - activity.mChangeCount);
                    Toast.makeText(activity, "恭喜您兑换成功", Toast.LENGTH_SHORT).show();
                    activity.onResume();
                    break;
                case -1:
                    activity.exChangeSureDlg.dismiss();
                    Toast.makeText(activity, "兑换失败：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
                    break;
                case -100:
                    ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
                    break;
                case -101:
                    ToastUtils.toastMsg(R.string.syz_net_timeout, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }


}
