/*
 * Shows a server gift list with keyword search and scroll paging, and lets a logged-in user turn
 * coins into a game account's platform currency or query that balance. HttpUtils requests post
 * their results to MarketHandler (gift pages) or ChangeHandler (exchange), which reach the
 * fragment through weak references and drop messages once it is detached. The paging fields page,
 * keyword, isLoading and isLoadAll are shared by the search button, onScroll and MarketHandler. An
 * exchange runs in order: exChange opens the amount dialog, afterTextChanged and onItemSelected
 * fill mChangeCount, mChangeAcount and mPlat_id, the exchange button checks them and opens the
 * confirm dialog, and its button sends the request.
 */
package com.pelmetia.chuyouquanquan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
 * The fragment is its own listener for clicks, the amount field, both account spinners and list
 * scrolling, so each callback branches on the view or AdapterView that fired it.
 */
public class MarketFragment extends Fragment implements OnClickListener , TextWatcher, OnScrollListener ,OnItemSelectedListener{
    private View exChangeBtn;
    private EditText searchET;
    private EditText mExChangeET;
    private TextView mChangeCountTV;
    private View searchBtn;
    private View exchangePtbBtn;
    private View cacelPtbBtn;
    private MarketGiftListAdapter mGiftListAdapter;
    private View mPtbBtn;
    private TextView tips1;
    private TextView tips2;
    private View sureChangeBtn;
    /**
     * Built on the first click and then reused; the null check in onClick decides between building
     * it and only showing it again.
     */
    private Dialog mHowToGetCoinDlg;
    private TextView mCoinTip2;
    private TextView mCoinTip3;
    private Dialog exChangeSureDlg;
    /**
     * Backing list of mGiftListAdapter; MarketHandler clears or extends it in place and then
     * notifies the adapter, so it must stay the same instance the adapter was given.
     */
    private List<Gift> mGifts;
    private Dialog exChangeDlg;
    private TextView mHowToGetCoin;
    private ListView mMarketGiftLV;
    private int mChangeCount = 0;//兑换代金币数量
    private String mChangeAcount = "";//兑换账号

    private TextView mChangeNumSure;
    private TextView mChangeAcountSure;
    private TextView mChangePlatSure;

    private CurrentUser user;
    /**
     * Set each time the confirm dialog is opened and sent with the exchange request, so a
     * confirmation carries the id made when the dialog was last opened.
     */
    private String orderId;

    /**
     * Both handlers hold the fragment only weakly, so a pending network reply does not keep a
     * destroyed fragment alive.
     */
    private Handler mHandler = new MarketHandler(this);
    private Handler mExChangeHandler = new ChangeHandler(this);

    /**
     * Platform of the account picked in the exchange spinner; choosing the placeholder clears only
     * mChangeAcount and leaves this at the last real choice.
     */
    private int mPlat_id;
    private TextView mAtLeastCoin;
    private TextView mAcountEmpty;

    /**
     * isLoading blocks more page requests while one is pending, isLoadAll stops paging after an
     * empty page, and page with keyword are what the next request asks for.
     */
    private boolean isLoading = false;
    private int page = 1;
    private boolean isLoadAll = false;
    private String keyword = "";
    private Spinner mSpinner;

    private Spinner mPtbSp;
    /**
     * Account and platform picked in the balance spinner mPtbSp, kept apart from the exchange
     * dialog's choice.
     */
    private String mPtbAcount;
    private int ptb_plat_id;
    TextView navigation_tv1,navigation_tv2,navigation_tv3;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.syz_activity_market,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        exChangeBtn = view.findViewById(R.id.exChangeBtn);
        exChangeBtn.setOnClickListener(this);
        tips1 = (TextView) view.findViewById(R.id.marketTipsTV_1);
        tips2 = (TextView) view.findViewById(R.id.marketTipsTV_2);
        tips2.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_market_tip2)));
        mMarketGiftLV = (ListView) view.findViewById(R.id.marketLV);
        View emptyView = view.findViewById(R.id.emptyView);
        // The empty view shows whenever mGifts is empty, including before the first page arrives.
        mMarketGiftLV.setEmptyView(emptyView);
        mGifts = new ArrayList<>();
        mGiftListAdapter = new MarketGiftListAdapter(getActivity(),mGifts,tips1);

        mMarketGiftLV.setAdapter(mGiftListAdapter);
        mMarketGiftLV.setOnScrollListener(this);

        mPtbBtn = view.findViewById(R.id.ptbBtn);
        mPtbBtn.setOnClickListener(this);
        mPtbSp = (Spinner) view.findViewById(R.id.spinner2);
        searchET = (EditText) view.findViewById(R.id.marketET);
        searchBtn = view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        searchET.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 搜索键触发搜索，下一项键只消费不处理
                boolean handled = true;
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Reuses the search button's click path, so a keyboard search and a button
                    // search behave the same.
                    searchBtn.performClick();
                }else if(actionId != EditorInfo.IME_ACTION_NEXT){
                    handled = false;
                }
                return handled;
            }
        });
        mHowToGetCoin = (TextView) view.findViewById(R.id.howToGetCoinBtn);
        mHowToGetCoin.setOnClickListener(this);
        // Loads page 1 with no keyword as soon as the view exists; MarketHandler fills the list
        // when the reply comes.
        HttpUtils.getInstance().getGiftList(mHandler,page, 2,"");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, and ChangeHandler also calls it after a successful
        // exchange, so the coin tip and balance spinner follow the current login state and coin
        // count.
        if(AppContext.getInstance().isLogined()){
            user = AppContext.getInstance().getCurrentUser();
            tips1.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_market_tip1,user.getCoin())));
            mPtbSp.setEnabled(true);
            mPtbSp.setOnItemSelectedListener(this);
            // Position 0 is a placeholder with plat_id -1; onItemSelected treats position 0 as no
            // account chosen.
            List<GameAcount> roles = new ArrayList<>();
            GameAcount tmp = new GameAcount();
            tmp.setAcount("请选择游戏帐号");
            tmp.setPlat_id(-1);
            roles.add(tmp);
            roles.addAll(user.getRoles());
            MarketGameAcountListAdapter adapter = new MarketGameAcountListAdapter(getActivity(),roles);
            mPtbSp.setAdapter(adapter);
        }else{
            user = null;
            tips1.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_market_tip1, 0)));
            // With no adapter and the spinner disabled, nothing can be picked while logged out;
            // the ptbBtn branch sends a logged-out user to login first.
            mPtbSp.setAdapter(null);
            mPtbSp.setEnabled(false);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exChangeBtn:
                exChange();
                break;
            case R.id.howToGetCoinBtn:
                // The first click builds and wires the dialog through DialogUtils.showCustomDlg;
                // later clicks only show it again, which also keeps the two clickable phrases from
                // being appended a second time.
                if(mHowToGetCoinDlg == null){
                    mHowToGetCoinDlg = DialogUtils.showCustomDlg(getActivity(),R.layout.syz_dlg_how_to_get_coin);
                    mCoinTip2 = (TextView) mHowToGetCoinDlg.findViewById(R.id.coinTipTV2);
                    mCoinTip3 = (TextView) mHowToGetCoinDlg.findViewById(R.id.coinTipTV3);

                    //前往邀请好友界面
                    mHowToGetCoinDlg.findViewById(R.id.btn_invit_friend).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHowToGetCoinDlg.dismiss();
                            Intent intent = new Intent(getActivity(), InvitFriendsActivity.class);
                            startActivity(intent);
                        }
                    });

                    mHowToGetCoinDlg.findViewById(R.id.btn_market).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHowToGetCoinDlg.dismiss();
                        }
                    });
                    //前往游戏礼包界面
                    mHowToGetCoinDlg.findViewById(R.id.btn_gift).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHowToGetCoinDlg.dismiss();
                            Intent intent = new Intent(getActivity(),GameGiftActivity.class);
                            startActivity(intent);

                        }
                    });

                    String tip2Str = "马上邀请好友注册!";
                    SpannableString tip2 = new SpannableString(tip2Str);
                    // The whole phrase is one ClickableSpan drawn red and underlined; a tap closes
                    // the dialog and switches the host activity to tab 2.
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
                            ((TestMainActivity)getActivity()).setCurrentTab(2);
                        }
                    }, 0, tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // LinkMovementMethod is what lets the span receive taps, and the transparent
                    // highlight hides the background flash on tap.
                    mCoinTip2.setHighlightColor(Color.TRANSPARENT);
                    mCoinTip2.append(tip2);
                    mCoinTip2.setMovementMethod(LinkMovementMethod.getInstance());

                    String tip3Str = "马上去兑换!";
                    SpannableString tip3 = new SpannableString(tip3Str);
                    // Same pattern as the first tip, but a tap opens the exchange dialog, which
                    // itself sends a logged-out user to login.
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
                            exChange();
                        }
                    }, 0, tip3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mCoinTip3.setHighlightColor(Color.TRANSPARENT);
                    mCoinTip3.append(tip3);
                    mCoinTip3.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
                    mHowToGetCoinDlg.show();
                }
                break;
            case R.id.searchBtn:
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchET.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The keyword is kept so that later pages fetched from onScroll use the same
                // search; page 1 with isLoadAll reset starts a fresh result set, and MarketHandler
                // clears the old list when page 1 arrives.
                keyword = searchET.getText().toString();
                page = 1;
                isLoadAll = false;
                HttpUtils.getInstance().getGiftList(mHandler,page, 2,keyword);
                // While this is true onScroll starts no page load; MarketHandler resets it when a
                // page or a paging failure comes back.
                isLoading = true;
                break;
            case R.id.cancelPtbBtn:
                exChangeDlg.dismiss();
                break;
            case R.id.exchangePtbBtn:
                // Amounts under 50, including 0 from text that would not parse, only show the
                // minimum tip and keep the dialog open; typing 30 leaves mChangeCount at 30, so
                // nothing is sent.
                if(mChangeCount < 50){
                    mAtLeastCoin.setVisibility(View.VISIBLE);
                }else{
                    mAtLeastCoin.setVisibility(View.GONE);
                    // An empty account means the placeholder at position 0 is still selected in
                    // the exchange spinner.
                    if(TextUtils.isEmpty(mChangeAcount)){
                        mAcountEmpty.setVisibility(View.VISIBLE);
                    }else{
                        mAcountEmpty.setVisibility(View.GONE);
                        exChangeDlg.dismiss();
                        InputMethodManager imm2 = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(mExChangeET.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        if(TextUtils.isEmpty(mChangeAcount)){
                            Toast.makeText(getActivity(),R.string.syz_no_acount_tips,Toast.LENGTH_SHORT).show();
                        }else{
                            // The order id is the username followed by the current time in
                            // milliseconds, with the first six characters of Common.MD5 of that
                            // string appended.
                            orderId = user.getUsername() + System.currentTimeMillis();
                            orderId += Common.MD5(orderId).substring(0,6);
                            // Built once like the other dialogs; the labels below are refilled
                            // each time so they show the current amount, account and platform.
                            if(exChangeSureDlg == null){
                                exChangeSureDlg = DialogUtils.showCustomDlg(getActivity(),R.layout.syz_dlg_exchange_coin_sure);
                                mChangeNumSure = (TextView) exChangeSureDlg.findViewById(R.id.sureNumTV);
                                mChangeAcountSure = (TextView) exChangeSureDlg.findViewById(R.id.sureAcountTV);
                                mChangePlatSure = (TextView) exChangeSureDlg.findViewById(R.id.surePlatTV);
                                sureChangeBtn = exChangeSureDlg.findViewById(R.id.sureToExchangeBtn);
                                sureChangeBtn.setOnClickListener(this);
                            }else {
                                exChangeSureDlg.show();
                            }
                            mChangeNumSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_number, mChangeCount)));
                            // Accounts longer than 16 characters use a separate string resource; a
                            // 17-character account takes this branch, a 16-character one the
                            // other.
                            if(mChangeAcount.length()>16){
                                mChangeAcountSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_acount_lines, mChangeAcount)));
                            }else{
                                mChangeAcountSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_acount, mChangeAcount)));
                            }
                            // Only the two known platform ids get a name; -1 or any other value
                            // shows the unknown label.
                            if(mPlat_id == GameAcount.PLAT_ID_07073){
                                mChangePlatSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_plat, "07073手游")));
                            }else if(mPlat_id == GameAcount.PLAT_ID_LHH){
                                mChangePlatSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_plat, "乐嗨嗨手游")));
                            }else{
                                mChangePlatSure.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_coin_change_plat, "未知")));
                            }

                        }
                    }
                }
                break;
            case R.id.ptbBtn:
                // Balance lookup needs a login, so a logged-out tap opens LoginActivity instead.
                if(!AppContext.getInstance().isLogined()){
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    getActivity().startActivity(intent);
                }else{
                    if(TextUtils.isEmpty(mPtbAcount)){
                        Toast.makeText(getActivity(),"请选择要查询的游戏帐号",Toast.LENGTH_SHORT).show();
                    }else{
                        HttpUtils.getInstance().getPtb(new Handler(),ptb_plat_id,user.getUsername(), user.getToken(), mPtbAcount);
                    }
                }
                break;
            case R.id.sureToExchangeBtn:
                // Disabled until ChangeHandler receives a reply, so repeated taps do not send
                // another request while one is pending.
                v.setEnabled(false);
                //HttpUtils请求
                HttpUtils.getInstance().exchangePTB(mChangeCount, mChangeAcount,mPlat_id,user.getUsername(), user.getToken(),orderId,mExChangeHandler);
                break;
        }
    }

    /* 弹出兑换代金币对话框 */
    private void exChange() {
        // Logged-out users are sent to LoginActivity instead of seeing the dialog.
        if(AppContext.getInstance().isLogined()){
            // The first call builds the dialog and hooks its buttons, amount field and spinner to
            // this fragment; later calls show the same dialog again, keeping its views.
            if(exChangeDlg == null){
                exChangeDlg = DialogUtils.showCustomEditeDlg(getActivity(),R.layout.sy_a_dlg_exchange_coin);
                mExChangeET = (EditText) exChangeDlg.findViewById(R.id.exChangeET);
                mChangeCountTV = (TextView) exChangeDlg.findViewById(R.id.changeCountTV);
                exchangePtbBtn = exChangeDlg.findViewById(R.id.exchangePtbBtn);
                exchangePtbBtn.setOnClickListener(this);
                cacelPtbBtn = exChangeDlg.findViewById(R.id.cancelPtbBtn);
                cacelPtbBtn.setOnClickListener(this);
                mChangeCountTV.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_exchange_ptb_count, 0)));
                mAtLeastCoin = (TextView) exChangeDlg.findViewById(R.id.atLeastTipTV);
                mAcountEmpty = (TextView) exChangeDlg.findViewById(R.id.acountEmptyTipTV);
                mExChangeET.addTextChangedListener(this);
                mSpinner = (Spinner) exChangeDlg.findViewById(R.id.spinner);
                mSpinner.setOnItemSelectedListener(this);

            }else{
                exChangeDlg.show();
            }

            // The account list is rebuilt on every open from user.getRoles(), with a placeholder
            // at position 0, so roles added since the last open appear.
            List<GameAcount> roles = new ArrayList<>();
            GameAcount role = new GameAcount();
            role.setAcount("请选择");
            role.setPlat_id(-1);
            roles.add(role);
            for (GameAcount tmp:user.getRoles()
                 ) {
                roles.add(tmp);
            }
            MarketGameAcountListAdapter adapter = new MarketGameAcountListAdapter(getActivity(),roles);
            mSpinner.setAdapter(adapter);
           // Prefills the minimum amount; setText fires afterTextChanged, so mChangeCount becomes
           // 50 and the label shows 50 times 0.95, that is 47.5.
           mExChangeET.setText("50");
        }else{
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            getActivity().startActivity(intent);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try{
            // Any text that is not a whole number, including an empty field, counts as 0.
            mChangeCount = Integer.parseInt(s.toString());
        }catch (Exception e){
            mChangeCount = 0;
        }

        // The shown figure is mChangeCount times 0.95: 50 gives 47.5 and 100 gives 95.0.
        mChangeCountTV.setText(Html.fromHtml(StrUtils.getStringFormResource(R.string.syz_exchange_ptb_count,mChangeCount * 0.95f)));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener; comparing the parent decides which pair of fields is
        // updated.
        if(parent.equals(mSpinner)){
            // Position 0 is the placeholder, so it clears the account while the platform id keeps
            // its last value.
            if(position == 0){
                mChangeAcount = "";
            }else {
                GameAcount ga = (GameAcount) mSpinner.getAdapter().getItem(position);
                mChangeAcount = ga.getAcount();
                mPlat_id = ga.getPlat_id();
            }
        }else if(parent.equals(mPtbSp)){
            if(position == 0){
                mPtbAcount = "";
            }else {
                GameAcount ga = (GameAcount) mPtbSp.getAdapter().getItem(position);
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(!isLoading && !isLoadAll){
                // Asks for the next page only when the last row is on screen and the row count is
                // a nonzero multiple of 12. With 24 rows and rows 18 to 23 visible, 18 + 6 = 24,
                // so page goes from 2 to 3 and is requested; 30 rows means the last page came back
                // short, so nothing is asked.
                if(totalItemCount > 0 && totalItemCount%12 == 0 && (firstVisibleItem + visibleItemCount) == totalItemCount){
                    page++;
                    isLoading =true;
                    HttpUtils.getInstance().getGiftList(mHandler, page,2, keyword);
                }
            }

    }

    /**
     * Handles getGiftList replies: what 1 carries that page's Gift list in obj, and the negative
     * codes show a toast.
     */
    static class MarketHandler extends Handler{
        private WeakReference<MarketFragment> reference;
        MarketHandler(MarketFragment fragment){
            reference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            if(reference == null) return;
                MarketFragment fragment = reference.get();
            // Replies that arrive after the fragment is gone or detached are dropped, since its
            // views and getActivity would be unusable.
            if (fragment == null || !fragment.isAdded()) return;
                // A failed next page is asked for again on the next scroll.
                if (msg.what < 0 && fragment.isLoading && fragment.page > 1) {
                    fragment.page--;
                    fragment.isLoading = false;
                }
                switch (msg.what) {
                    case 1:
                        List<Gift> gifts = (List<Gift>) msg.obj;
                        // An empty page marks the end of the list so onScroll stops asking; it is
                        // still merged below, which leaves the list unchanged.
                        if (gifts.size() == 0) {
                            fragment.isLoadAll = true;
                        }
                        // Page 1 replaces the list, which is how the first load or a new search
                        // discards older results; later pages append.
                        if (fragment.page == 1) {
                            fragment.mGifts.clear();
                        }
                        fragment.mGifts.addAll(gifts);
                        fragment.mGiftListAdapter.notifyDataSetChanged();
                        fragment.isLoading = false;
                        break;
                    case -1:
                        // Code -1 carries a server message in obj; the other codes map to fixed
                        // string resources.
                        ToastUtils.toastMsg((String) msg.obj, Toast.LENGTH_SHORT).show();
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
                }


        }
    }
    /**
     * Handles exchangePTB replies: 0 is success, -1 a server refusal with its reason in obj, and
     * the remaining codes data or network errors.
     */
    static class ChangeHandler extends Handler{
        private WeakReference<MarketFragment> reference;

        ChangeHandler(MarketFragment fragment){
            reference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            MarketFragment fragment = reference.get();
            if (fragment == null || !fragment.isAdded()) return;
                // Re-enabled on every reply, so the user can confirm again after any outcome.
                fragment.sureChangeBtn.setEnabled(true);
                switch (msg.what) {
                    case 0:
                        CurrentUser user = AppContext.getInstance().getCurrentUser();
                        // Refreshes the user record through getUserInfo with no handler; onResume
                        // below then redraws the coin tip and balance spinner from AppContext's
                        // current user.
                        HttpUtils.getInstance().getUserInfo(user.getUsername(),user.getToken(),null);
                        fragment.exChangeSureDlg.dismiss();
                        Toast.makeText(fragment.getActivity(),"恭喜您兑换成功",Toast.LENGTH_SHORT).show();
                        fragment.onResume();
                        break;
                    case -1:
                        fragment.exChangeSureDlg.dismiss();
                        // A refusal closes the confirm dialog, while data and network errors leave
                        // it open with its button usable.
                        Toast.makeText(fragment.getActivity(),"兑换失败："+msg.obj,Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        ToastUtils.toastMsg(R.string.syz_data_error, Toast.LENGTH_SHORT).show();
                        break;
                    case -100:
                        ToastUtils.toastMsg(R.string.syz_net_disconnect, Toast.LENGTH_SHORT).show();
                        break;
                    case -101:
                        ToastUtils.toastMsg(R.string.syz_net_timeout , Toast.LENGTH_SHORT).show();
                        break;
                }

        }
    }


}
