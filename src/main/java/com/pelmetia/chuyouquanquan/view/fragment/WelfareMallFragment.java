/*
 * Runs the welfare mall screen: gold and bound-gold balances from user prefs, a hot gift list and
 * a welfare activity list filled through WelfareMallPresenter callbacks, and a set of dialogs.
 * Clicks open other activities, send a logged-out user to LoginActivity, or show dialogs that are
 * built on first use and reused afterwards. A coin exchange runs in order: the type button sets
 * type and opens the input dialog; its exchange button checks the count and the account; the sure
 * dialog makes an order id; its confirm button calls the presenter. onChangeCoinSucc then lowers
 * the locally stored balance. Fields shared across these steps carry the type, count, account and
 * platform id.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseRecyclerAdapter;
import com.pelmetia.chuyouquanquan.adapter.MarketGameAcountListAdapter;
import com.pelmetia.chuyouquanquan.db.GameAccountDao;
import com.pelmetia.chuyouquanquan.model.bean.GiftBean;
import com.pelmetia.chuyouquanquan.model.bean.UserBean;
import com.pelmetia.chuyouquanquan.model.bean.WelfareBean;
import com.pelmetia.chuyouquanquan.net.utils.AppUtils;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.WelfareMallPresenter;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.GiftItemActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.activity.SecondActivity;
import com.pelmetia.chuyouquanquan.view.activity.WelfareMoreActivity;
import com.pelmetia.chuyouquanquan.view.holder.HotGiftHolder;
import com.pelmetia.chuyouquanquan.view.holder.WelfareHolder;
import com.pelmetia.chuyouquanquan.view.impl.IWelfareMallView;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;
import com.pelmetia.chuyouquanquan.widget.SyLinearLayoutManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Discription: 福利商城
 */
public class WelfareMallFragment extends BaseFragment implements IWelfareMallView{
    @Bind(R.id.tv_gold)
    TextView tv_gold;
    @Bind(R.id.tv_gold_bind)
    TextView tv_gold_bind;
    @Bind(R.id.iv_no_data)
    ImageView iv_no_data;
    @Bind(R.id.tv_game_account)
    TextView tv_game_account;
    @Bind(R.id.hot_recyclerview)
    RecyclerView hotRecyclerView;
    @Bind(R.id.welfare_recyclerview)
    RecyclerView welfareRecyclerView;
    @Bind(R.id.overss)
    ScrollView ss;

    /**
     * Both adapters and the two lists below are created once in initRecyclerView and kept across
     * later view bindings.
     */
    BaseRecyclerAdapter hotAdapter;
    BaseRecyclerAdapter welfareAdapter;

    SyLinearLayoutManager hotLayoutManager;
    SyLinearLayoutManager welfareLayoutManager;

    List<GiftBean> giftBeanList;
    List<WelfareBean> welfareBeanList;
    /**
     * Game accounts of the user, reloaded from GameAccountDao on every onResume and read by both
     * the account dialog and the exchange spinner.
     */
    List<UserBean.GameAccountBean> accountBeanList;

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created here and later cast back to WelfareMallPresenter wherever a
        // request is sent.
        return new WelfareMallPresenter();
    }

    @OnClick(R.id.ll_serach)
    public void serach(){
        // Opens GiftItemActivity with isLoadGift set to false. giftMore opens the same activity
        // without that extra.
        Intent intentGift = new Intent(mContext, GiftItemActivity.class);
        intentGift.putExtra("isLoadGift",false);
        mContext.startActivity(intentGift);
    }

    @OnClick(R.id.tv_game_gift_more)
    public void giftMore(){
        Intent intentGift = new Intent(mContext, GiftItemActivity.class);
        mContext.startActivity(intentGift);
    }

    @OnClick(R.id.howToGetCoinBtn)
    public void howToGetCoinBtn(){
        showCoinDialog();
    }

    @OnClick(R.id.tv_game_account)
    public void picGameAccount(){
        // Each account-dependent action starts with this login check and opens LoginActivity
        // instead when no user is logged in.
        if(!UserSharedPrefsUtil.isLogin()){
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            showGameAccountDialog();
        }
    }

    @OnClick(R.id.btn_gold_change)
    public void changeGoldBtn(){
        if(!UserSharedPrefsUtil.isLogin()){
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            // type 1 selects gold and type 2 bound gold. The value drives the dialog texts, the
            // minimum checked on exchange, the balance lowered in reSetVaule and the sure dialog's
            // title.
            type = 1;
            showexChangeCoinDialog();
        }

    }

    @OnClick(R.id.btn_gold_bind_change)
    public void changeBindGoldBtn() {
        if(!UserSharedPrefsUtil.isLogin()){
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }else {
            type = 2;
            showexChangeCoinDialog();
        }
    }
    @OnClick(R.id.ptbBtn)
    public void queryPtb(){
        if(!UserSharedPrefsUtil.isLogin()){
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
        }else if(TextUtils.isEmpty(mPtbAcount) || ptb_plat_id == 0) {
            UIHelper.showToast("请选择要查询的游戏帐号");
        }else {
            // The loading state shown here is closed by onSearchSucc or onFailure.
            loading("正在查询中");
            ((WelfareMallPresenter)mPresenter).searchPTB(mPtbAcount,ptb_plat_id);
        }
    }

    @OnClick(R.id.tv_other_more)
    public void welfareMore(){
        getActivity().startActivity(new Intent(getActivity(), WelfareMoreActivity.class));
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // Balances are shown first from prefs. A single loading indicator covers both requests,
        // and each of onHotGift and onHotActivity closes it when its reply arrives.
        setViewValue();
        initRecyclerView();

        loading("数据加载中...");
        ((WelfareMallPresenter)mPresenter).getHotGift();
        ((WelfareMallPresenter)mPresenter).getHotActivity();
    }

    private void initRecyclerView() {
        // Each object is created only when still null, so rebinding the view reuses the same
        // lists, layout managers and adapters instead of building new ones.
        if(giftBeanList == null){
            giftBeanList = new ArrayList<>();
        }
        if(welfareBeanList == null){
            welfareBeanList = new ArrayList<>();
        }
        if(hotLayoutManager == null){
            hotLayoutManager = new SyLinearLayoutManager(getActivity());
        }
        if(welfareLayoutManager == null){
            welfareLayoutManager = new SyLinearLayoutManager(getActivity());
        }
        if(hotAdapter == null){
            hotAdapter = new BaseRecyclerAdapter<GiftBean>(giftBeanList,R.layout.item_gift_list, HotGiftHolder.class);
        }
        if(welfareAdapter == null){
            welfareAdapter = new BaseRecyclerAdapter<WelfareBean>(welfareBeanList,R.layout.item_welfare_activity, WelfareHolder.class);
        }

        // The recycler views are null-checked because they come from view binding, while the
        // adapters live on the fragment itself.
        if(hotRecyclerView != null){
            hotRecyclerView.setLayoutManager(hotLayoutManager);
            hotRecyclerView.setAdapter(hotAdapter);
        }
        if(welfareRecyclerView != null){
            welfareRecyclerView.setLayoutManager(welfareLayoutManager);
            welfareRecyclerView.setAdapter(welfareAdapter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded here so that accounts added while the fragment was paused show up in the next
        // account dialog.
        accountBeanList = GameAccountDao.getInstance().getGameAccountBeanList();
        if(ss != null){
            ss.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible again is the scroll view reset to its top.
        if(!hidden){
            toTop();
        }
    }

    public void toTop(){
        if(ss != null){
            ss.fullScroll(ScrollView.FOCUS_UP);
        }
    }


    private void setViewValue() {
        // Both values are read straight from user prefs, so calling this again after reSetVaule
        // shows the lowered balance.
        tv_gold.setText(UserSharedPrefsUtil.getGold());
        tv_gold_bind.setText(UserSharedPrefsUtil.getBindGold());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_market;
    }

    @Override
    public void onSearchSucc(String account, String message) {
        loadingComplete();
        UIHelper.showToast("帐号"+ account +"的平台币余额为" + message + "个");
    }

    @Override
    public void onChangeCoinSucc(String message) {
        // mSureToExchangeBtn exists here because exchangePTB is only called from its click
        // handler, which disabled it.
        mSureToExchangeBtn.setEnabled(true);
        loadingComplete();
        UIHelper.showToast("恭喜您兑换成功");
        // The stored balance is lowered on the client side by the exchanged amount rather than
        // reloaded.
        reSetVaule();
    }

    @Override
    public void onHotGift(List<GiftBean> giftBeanList) {
        loadingComplete();
        // An empty or null reply leaves the list as it was; the loading indicator is closed first
        // either way.
        if(giftBeanList == null || giftBeanList.size() == 0)
            return;

        // The parameter shadows the field of the same name; the new items are added to the
        // adapter.
        if(hotAdapter != null && hotRecyclerView != null){
            hotAdapter.addAll(giftBeanList);
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHotActivity(List<WelfareBean> welfareBeanList) {
        loadingComplete();
        if(welfareBeanList == null || welfareBeanList.size() == 0)
            return;

        if(welfareAdapter != null && welfareRecyclerView != null){
            // The no-data image is hidden only when at least one activity arrived, so it stays
            // visible after an empty reply.
            iv_no_data.setVisibility(View.GONE);
            welfareAdapter.addAll(welfareBeanList);
            welfareAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String message) {
        loadingComplete();
        UIHelper.showToast(message);
        // The confirm button is null until the sure dialog is first built, so failures of other
        // requests must not touch it.
        if(mSureToExchangeBtn != null){
            mSureToExchangeBtn.setEnabled(true);
        }
    }

    private void reSetVaule() {
        // mChangeCount is still the count that was sent, since the input is cleared only at the
        // end of this method.
        int amount = mChangeCount;
        if(type == 1){
            float gold = Float.parseFloat(UserSharedPrefsUtil.getString("gold","0.00"));

            // The balance is lowered only when it covers the amount, otherwise it stays unchanged.
            // Example: stored "25.50" minus 10 gives 15.5, saved as "15.50" by the "#0.00"
            // pattern.
            if (gold >= amount){
                gold -= amount;
                UserSharedPrefsUtil.putString("gold",new DecimalFormat("#0.00").format(gold));
            }
        }else if(type == 2){
            // Bound gold is read through getBindGold, while gold above is read by key with "0.00"
            // as the default.
            float bind_gold = Float.parseFloat(UserSharedPrefsUtil.getBindGold());
            if(bind_gold >= amount) {
                bind_gold -= amount;
                UserSharedPrefsUtil.putString("bind_gold",new DecimalFormat("#0.00").format(bind_gold));
            }
        }
        setViewValue();
        // Clearing count, account and platform id forces a new selection before the next exchange;
        // showexChangeCoinDialog takes the spinner's current account again.
        mChangeCount = 0;
        mChangeAcount = "";
        mPlat_id = 0;
    }

    private CommonDialog getCoinDialog;
    private void showCoinDialog() {
        if(getCoinDialog == null){
            // The dialog is as wide as the screen minus 60 dp and as tall as its content.
            getCoinDialog = new CommonDialog(getActivity(),
                    LayoutInflater.from(getActivity()).inflate(R.layout.syz_dlg_how_to_get_coin, null),
                    ContextUtils.getSreenWidth(getActivity()) - ContextUtils.dip2px(getActivity(), 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            ButterKnife.findById(getCoinDialog,R.id.btn_invit_friend).setOnClickListener(v -> {
                if (getCoinDialog != null && getCoinDialog.isShowing()) {
                    getCoinDialog.dismiss();
                }
                // When the host is already a SecondActivity, its moneyPlan switches the screen in
                // place; otherwise a new SecondActivity is started with the money plan fragment
                // id.
                if(getActivity() instanceof SecondActivity){
                    ((SecondActivity)getActivity()).moneyPlan();
                }else{
                    startActivity(new Intent(getActivity(), SecondActivity.class).putExtra("fragment_id", SecondActivity.MONEY_PLAN_FRAGMENT));
                }

            });
            // This button only closes the dialog.
            ButterKnife.findById(getCoinDialog,R.id.btn_market).setOnClickListener(v -> {
                if (getCoinDialog != null && getCoinDialog.isShowing()) {
                    getCoinDialog.dismiss();
                }
            });
        }
        getCoinDialog.show();
    }

    private CommonDialog gameAccountDialog;
    /**
     * With no accounts a toast is shown instead. The dialog is built on the first open only; its
     * list shows accountBeanList as it is at each open.
     */
    private void showGameAccountDialog() {
        if ( accountBeanList == null || accountBeanList.size() == 0) {
            UIHelper.showToast("您还没有游戏账号");
            return;
        }
        if (gameAccountDialog == null){
            gameAccountDialog = new CommonDialog(getActivity(),
                    LayoutInflater.from(getActivity()).inflate(R.layout.syz_dialog_choose_game, null),
                    ContextUtils.getSreenWidth(getActivity()) - ContextUtils.dip2px(getActivity(), 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ListView mNameLV = ButterKnife.findById(gameAccountDialog,R.id.nameLV);
            ListView mIndexLV = ButterKnife.findById(gameAccountDialog,R.id.indexLV);
            mIndexLV.setVisibility(View.GONE);
            String[] indexs = new String[accountBeanList.size()];
            for (int i = 0;i < accountBeanList.size();i++){
                indexs[i] = accountBeanList.get(i).getAcount();
            }
            // A pick shows the account, stores it and its platform id for queryPtb, then closes
            // the dialog. Positions index accountBeanList, the same list the adapter below is
            // given on each open.
            mNameLV.setOnItemClickListener((parent, view, position, id) -> {
                tv_game_account.setText(accountBeanList.get(position).getAcount());
                mPtbAcount = accountBeanList.get(position).getAcount();
                ptb_plat_id = accountBeanList.get(position).getPlat_id();
                if(gameAccountDialog != null && gameAccountDialog.isShowing()){
                    gameAccountDialog.dismiss();
                }
            });
        }
        ((ListView) ButterKnife.findById(gameAccountDialog,R.id.nameLV)).setAdapter(new MarketGameAcountListAdapter(mContext,accountBeanList));
        gameAccountDialog.show();
    }

    private CommonDialog exChangeCoinDialog;
    private CommonDialog exChangeCoinSureDialog;
    private void showexChangeCoinDialog() {
        // Built and bound once; every later open only refreshes the texts and input below.
        if (exChangeCoinDialog == null){
            exChangeCoinDialog = new CommonDialog(getActivity(),
                    LayoutInflater.from(getActivity()).inflate(R.layout.sy_a_dlg_exchange_coin,
                            null),ContextUtils.getSreenWidth(getActivity()) - ContextUtils.dip2px(getActivity(), 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            bindChangeCoinDialog();
        }
        ((TextView)ButterKnife.findById(exChangeCoinDialog,R.id.tv_dlg_title)).setText(type == 1 ? "金币兑换平台币":"绑金兑换平台币");
        ((TextView)ButterKnife.findById(exChangeCoinDialog,R.id.tv_coin_count)).setText(type == 1 ? "请输入金币数量":"请输入绑金数量");
        ((TextView)ButterKnife.findById(exChangeCoinDialog,R.id.tv_tip)).setText(type == 1 ? "(10金币起兑)":"(50绑金起兑)");

        // Setting the default text fires the TextWatcher from bindChangeCoinDialog, so
        // mChangeCount becomes 10 or 50 and the exchange preview updates. The cursor is then put
        // at the end of the text.
        mExChangeET.setText(type == 1 ? "10":"50");
        mExChangeET.setSelection(mExChangeET.getText().toString().trim().length());
        // Error tips from an earlier open are hidden again.
        mAtLeastCoin.setVisibility(View.GONE);
        mAcountEmpty.setVisibility(View.GONE);
        // The account still selected in the spinner is taken again, since a past exchange cleared
        // it and the spinner reports no unchanged selection.
        if (mSpinner.getSelectedItem() != null) {
            mChangeAcount = ((UserBean.GameAccountBean) mSpinner.getSelectedItem()).getAcount();
            mPlat_id = ((UserBean.GameAccountBean) mSpinner.getSelectedItem()).getPlat_id();
        }
        exChangeCoinDialog.show();
    }
    private TextView mAtLeastCoin;
    private TextView mAcountEmpty;
    private String mPtbAcount;
    private int ptb_plat_id = 0;
    private EditText mExChangeET;
    private TextView mChangeCountTV;
    private int mChangeCount = 0;
    private String mChangeAcount = "";
    private Spinner mSpinner;
    private int mPlat_id;
    private void bindChangeCoinDialog(){
        mExChangeET = ButterKnife.findById(exChangeCoinDialog,R.id.exChangeET);
        mChangeCountTV = ButterKnife.findById(exChangeCoinDialog,R.id.changeCountTV);
        mSpinner = ButterKnife.findById(exChangeCoinDialog,R.id.spinner);
        mAtLeastCoin = ButterKnife.findById(exChangeCoinDialog,R.id.atLeastTipTV);
        mAcountEmpty = ButterKnife.findById(exChangeCoinDialog,R.id.acountEmptyTipTV);
        // Checks run in order: the count minimum, then a chosen account; each failure shows its
        // tip and keeps the dialog open. Any type other than 1 uses the 50 minimum.
        ButterKnife.findById(exChangeCoinDialog,R.id.exchangePtbBtn).setOnClickListener(v -> {
            //兑换平台币
            if(type == 1){
                if(mChangeCount < 10){
                    mAtLeastCoin.setText("注意:10金币起兑");
                    mAtLeastCoin.setVisibility(View.VISIBLE);
                    return;
                }else {
                    mAtLeastCoin.setVisibility(View.GONE);
                }
            }else {
                if(mChangeCount < 50){
                    mAtLeastCoin.setText("注意:50绑金起兑");
                    mAtLeastCoin.setVisibility(View.VISIBLE);
                    return;
                }else{
                    mAtLeastCoin.setVisibility(View.GONE);
                }
            }
            if (TextUtils.isEmpty(mChangeAcount)){
                mAcountEmpty.setVisibility(View.VISIBLE);
                return;
            }else {
                mAcountEmpty.setVisibility(View.GONE);
            }
            // The input dialog is closed before the sure dialog opens, so only one dialog shows at
            // a time.
            if (exChangeCoinDialog != null && exChangeCoinDialog.isShowing()) {
                exChangeCoinDialog.dismiss();
            }
            showexChangeCoinSureDialog();
        });
        ButterKnife.findById(exChangeCoinDialog,R.id.cancelPtbBtn).setOnClickListener(v -> {
            //取消
            if (exChangeCoinDialog != null && exChangeCoinDialog.isShowing()) {
                exChangeCoinDialog.dismiss();
            }
        });

        // Only afterTextChanged does work; the other two callbacks are left empty.
        mExChangeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty or non-numeric text, or a number too large for int, sets the count to
                    // 0, which then fails the minimum check. The preview shows 95% of the count,
                    // e.g. 100 shows 95.0.
                    mChangeCount = Integer.parseInt(s.toString());
                }catch (Exception e){
                    mChangeCount = 0;
                }
                mChangeCountTV.setText(Html.fromHtml(mContext.getString(R.string.syz_exchange_ptb_count,mChangeCount * 0.95F)));
            }

        });
        // The spinner adapter is given the account list held when the dialog is first built and is
        // not replaced on later opens.
        MarketGameAcountListAdapter adapter = new MarketGameAcountListAdapter(mContext,accountBeanList);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each pick stores the account and platform id that the exchange button checks and
                // the presenter call sends.
                if(parent.equals(mSpinner)){
                    SpinnerAdapter adapterNew = mSpinner.getAdapter();
                    UserBean.GameAccountBean n = (UserBean.GameAccountBean) adapterNew.getItem(position);
                    mChangeAcount = n.getAcount();
                    mPlat_id = n.getPlat_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts the preview at zero before any text has been entered.
        mChangeCountTV.setText(Html.fromHtml(mContext.getString(R.string.syz_exchange_ptb_count,0.0F)));

    }
    private TextView mChangeNumSure;
    private TextView mChangeAcountSure;
    private TextView mChangePlatSure;
    private Button mSureToExchangeBtn;
    private void showexChangeCoinSureDialog(){
        // Checked again here because this method reads mChangeAcount's length below.
        if(TextUtils.isEmpty(mChangeAcount)){
            //显示错误
            UIHelper.showToast(R.string.syz_no_acount_tips);
            return;
        }

        // A new order id is made on each open: the user name, the current time in milliseconds,
        // then the first six characters of the MD5 of those two. For a name "abc" and time T this
        // is "abcT" followed by six hash characters.
        orderId = UserSharedPrefsUtil.getUserName() + System.currentTimeMillis();
        orderId = orderId + AppUtils.MD5(orderId).substring(0,6);
        if (exChangeCoinSureDialog == null){
            exChangeCoinSureDialog = new CommonDialog(getActivity(),
                    LayoutInflater.from(getActivity()).inflate(R.layout.syz_dlg_exchange_coin_sure,
                            null),ContextUtils.getSreenWidth(getActivity()) - ContextUtils.dip2px(getActivity(), 60),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            bindChangeCoinSureDialog();
        }
        mChangeNumSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_number,mChangeCount * 0.95F)));
        // Account names longer than 16 characters use the string resource variant whose name ends
        // in _lines.
        if(mChangeAcount.length() > 16){
            mChangeAcountSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_acount_lines,mChangeAcount)));
        }else {
            mChangeAcountSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_acount,mChangeAcount)));
        }
        // The platform id maps to one of two platform names; any other id shows the unknown label.
        if(mPlat_id == UserBean.GameAccountBean.PLAT_ID_07073){
            mChangePlatSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_plat,"07073手游")));
        }else if(mPlat_id == UserBean.GameAccountBean.PLAT_ID_LHH){
            mChangePlatSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_plat,"乐嗨嗨手游")));
        }else{
            mChangePlatSure.setText(Html.fromHtml(mContext.getString(R.string.syz_coin_change_plat,"未知")));
        }
        ((TextView)ButterKnife.findById(exChangeCoinSureDialog,R.id.tv_change_title)).setText(type == 1 ? R.string.syz_market_title : R.string.syz_market_title2);
        exChangeCoinSureDialog.show();
    }
    private String orderId;
    private void bindChangeCoinSureDialog(){
        mChangeNumSure = ButterKnife.findById(exChangeCoinSureDialog,R.id.sureNumTV);
        mChangeAcountSure = ButterKnife.findById(exChangeCoinSureDialog,R.id.sureAcountTV);
        mChangePlatSure = ButterKnife.findById(exChangeCoinSureDialog,R.id.surePlatTV);
        mSureToExchangeBtn = ButterKnife.findById(exChangeCoinSureDialog,R.id.sureToExchangeBtn);
        // The button is disabled before the request so repeated taps cannot send the same order
        // twice. onChangeCoinSucc or onFailure enables it again.
        mSureToExchangeBtn.setOnClickListener(v -> {
            if (exChangeCoinSureDialog != null && exChangeCoinSureDialog.isShowing()) {
                exChangeCoinSureDialog.dismiss();
            }
            mSureToExchangeBtn.setEnabled(false);
            loading("兑换中...");
            ((WelfareMallPresenter)mPresenter).exchangePTB(mChangeCount,mChangeAcount,mPlat_id,orderId);
        });
    }
    /**
     * Set only by the two exchange buttons, to 1 or 2, and read by every later step of the
     * exchange.
     */
    private int type;
}
