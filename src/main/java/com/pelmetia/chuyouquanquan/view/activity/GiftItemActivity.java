/*
 * Shows a searchable, paged list of gift packs, plus dialogs for the result of claiming a card
 * code. Intent extras seed keyword, icon and isLoadGift. bindView fills the search box, builds the
 * adapter and, when isLoadGift is set, asks GiftItemPresneter for page 1 with type -1 and the
 * keyword. The presenter answers through the IGiftView callbacks, which append items, stop or roll
 * back paging, or open dialogs. page and isLoadAllGift are shared paging state: a search resets
 * both, loadMore advances page only while isLoadAllGift is false, and showNoMore or showEmpty set
 * it.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.adapter.BaseRecyclerAdapter;
import com.pelmetia.chuyouquanquan.inter.LoadMoreListener;
import com.pelmetia.chuyouquanquan.model.bean.GiftBean;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.presenter.GiftItemPresneter;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;
import com.pelmetia.chuyouquanquan.utils.CopyUtils;
import com.pelmetia.chuyouquanquan.utils.UIHelper;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.utils.Utils;
import com.pelmetia.chuyouquanquan.view.holder.GiftHolder;
import com.pelmetia.chuyouquanquan.view.impl.IGiftView;
import com.pelmetia.chuyouquanquan.widget.AutoLoadRecyclerView;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftItemActivity extends BaseActivity implements IGiftView,LoadMoreListener{
    @Bind(R.id.flbzBtn)
    TextView flbzBtn;
    @Bind(R.id.et_game_search)
    EditText mGiftET;//搜索输入框
    @Bind(R.id.iv_game_search)
    ImageView iv_game_search;
    @Bind(R.id.recyclerView)
    AutoLoadRecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    BaseRecyclerAdapter mAdapter;

    /**
     * keyword starts from the intent extra and is replaced by the trimmed search text on each
     * search.
     */
    String keyword,icon;
    /**
     * When false, the screen opens with the keyword filled in but requests nothing until the user
     * searches.
     */
    boolean isLoadGift=true;
    /**
     * Set once the presenter reports no more or no results; while it is true, loadMore does
     * nothing until searchGift clears it.
     */
    boolean isLoadAllGift = false;
    /**
     * One-based page number sent with each request; loadMore raises it and showFailure lowers it
     * again when above 1.
     */
    private int page = 1;
    /**
     * Stays -1 in this class and goes unchanged into every getCardList call.
     */
    private int type = -1;

    private List<GiftBean> giftList;
    private CommonDialog ruleDialog;
    private CommonDialog getCardFailDialog;
    private CommonDialog getCardSuccDialog;
    /**
     * Every request below casts mPresenter to GiftItemPresneter, so this return type has to stay
     * in step with those casts.
     */
    @Override
    public BasePresenter getPresenter() {
        return new GiftItemPresneter();
    }

    @OnClick(R.id.flbzBtn)
    public void showRule(){
        showRuleDialog();
    }

    @OnClick(R.id.iv_game_search)
    public void searchGift(){
        Utils.hidekeyboard(this,mGiftET);
        // Clearing the flag lets paging resume for the new keyword; page restarts at 1 just below.
        isLoadAllGift = false;
        iv_game_search.setFocusableInTouchMode(true);
        iv_game_search.setFocusable(true);
        // Unlike the Enter-key path, a tap on the icon searches even when the trimmed text is
        // empty.
        keyword = mGiftET.getText().toString().trim();
        page=1;
        loading("数据加载中...");
        ((GiftItemPresneter)mPresenter).getCardList(page,type,keyword);
    }
    /**
     * 记录按钮点击：已登录打开记录页，否则跳转登录
     */
    @OnClick(R.id.recordBtn)
    public void recordBtn(){
        Intent intent;
        if (UserSharedPrefsUtil.isLogin()){
            intent = new Intent(this, CardRecordActivity.class);
        }else{
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void getIntentValue() {
        super.getIntentValue();
        // keyword and icon are null when the extras are absent; isLoadGift defaults to true.
        keyword = getIntent().getStringExtra("keyword");
        icon = getIntent().getStringExtra("icon");
        isLoadGift = getIntent().getBooleanExtra("isLoadGift",true);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("领取礼包");
        flbzBtn.setVisibility(View.VISIBLE);
        mGiftET.setText(keyword);
        mGiftET.setSelection(mGiftET.getText().toString().length());
        setAdapter();
        page =1 ;
        if(isLoadGift) {
            loading("数据加载中...");
            ((GiftItemPresneter)mPresenter).getCardList(page,type,keyword);
        }
        //给输入框添加单独的监听器
        mGiftET.setOnKeyListener((view, keyCode, keyEvent) -> {
            // An empty or blank field only shows a toast instead of searching.
            if(keyCode==KeyEvent.KEYCODE_ENTER){//只监听回车键
                String sercheName =mGiftET.getText().toString().trim();
                if(TextUtils.isEmpty(sercheName)){
                    UIHelper.showToast("输入框为空，请输入");
                }else{
                    searchGift();
                }
            }
            return false;//不拦截按键事件
        });
    }

    /**
     * Each piece is created only when null, so a repeat call reuses the list, adapter and layout
     * manager.
     */
    private void setAdapter() {
        if(giftList==null){
            giftList = new ArrayList<>();
        }
        if(mAdapter==null){
            // The tags hand keyword, icon and the presenter to the adapter once, at construction,
            // so later searches don't change the keyword tag.
            mAdapter = new BaseRecyclerAdapter(giftList, R.layout.syz_item_gift_list,GiftHolder.class)
                    .setTag(R.id.tag_first,keyword)
                    .setTag(R.id.tag_second,icon)
                    .setTag(R.id.tag_third,mPresenter);
        }
        if(layoutManager==null){
            layoutManager = new LinearLayoutManager(this);
        }

        // Makes this activity's loadMore the list's listener for fetching further pages.
        recyclerView.setLoadMoreListener(this);
        if(recyclerView!=null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_gift_item;
    }

    @Override
    public void loadMore() {
        // Example: after page 3 loads, loadMore asks for page 4; if that fails, showFailure sets
        // page back to 3, so the next loadMore asks for 4 again.
        if(!isLoadAllGift){
            page++;
            loading("数据加载中...");
            ((GiftItemPresneter)mPresenter).getCardList(page,type,keyword);
        }
    }

    @Override
    public void showSuccess() {
        loadingComplete();
        recyclerView.loadFinish(null);
    }

    @Override
    public void clearAdapter() {
        // mAdapter exists only after setAdapter has run in bindView.
        mAdapter.clear();
    }

    @Override
    public void showFailure(String msg) {
        loadingComplete();
        UIHelper.showToast(msg);
        recyclerView.loadFinish(null);
        // A failed next page is asked for again on the next load.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void showNoMore() {
        loadingComplete();
        isLoadAllGift = true;
        UIHelper.showToast("没有更多礼包了...");
    }

    @Override
    public void showEmpty() {
        loadingComplete();
        isLoadAllGift = true;
        UIHelper.showToast("暂时还没有符合您要求的礼包哟...");
    }

    @Override
    public void showMore(List<GiftBean> giftBeanList) {
        // If any of these is null, nothing is added, but loadFinish still runs below.
        if(recyclerView!=null&&mAdapter!=null&&giftBeanList!=null){
            ArrayList<GiftBean> noNone = new ArrayList<>();
            for (GiftBean giftBean : giftBeanList) {
                // Only gifts with rpercent above 0 are kept: for rpercent values 0, 5 and 0, one
                // item is added, so a page can add fewer rows than it returned, or none.
                if(giftBean.getRpercent()>0){
                    noNone.add(giftBean);
                }
            }
            mAdapter.addAll(noNone);
            mAdapter.notifyDataSetChanged();
        }
        recyclerView.loadFinish(null);
    }

    @Override
    public void onCardCode(String code) {
        showCardSuccDialog(code);
    }

    @Override
    public void onCardFailure(String msg) {
        showCardFailDialog(msg);
    }

    private void showRuleDialog() {
        if(ruleDialog==null) {
            // Width is the screen width less dip2px(60), and height wraps the content; the close
            // button listener is attached only once, here.
            ruleDialog = new CommonDialog(this,
                    LayoutInflater.from(this).inflate(R.layout.syz_dlg_coin_rule, null),
                    ContextUtils.getSreenWidth(this) - ContextUtils.dip2px(this, 60), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ButterKnife.findById(ruleDialog, R.id.dlgCloseBtn).setOnClickListener(v -> {
                if (ruleDialog != null && ruleDialog.isShowing()) {
                    ruleDialog.dismiss();
                }
            });
        }
        ruleDialog.show();
    }

    private void showCardSuccDialog(String code){
        if(getCardSuccDialog==null){
            getCardSuccDialog = new CommonDialog(this,
                    LayoutInflater.from(this).inflate(R.layout.syz_dlg_gift_card_succ,null),
                    ContextUtils.getSreenWidth(this)-ContextUtils.dip2px(this,60),ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
            getCardSuccDialog.setCanceledOnTouchOutside(false);
        }
        ((TextView)ButterKnife.findById(getCardSuccDialog,R.id.cardCodeTV)).setText(code);
        ButterKnife.findById(getCardSuccDialog,R.id.copyBtn).setOnClickListener(v->{
            if(getCardSuccDialog!=null&&getCardSuccDialog.isShowing()){
                getCardSuccDialog.dismiss();
            }
            // The dialog closes first; the toast appears only when copyString reports success.
            if(CopyUtils.copyString(this,code)){
                UIHelper.showToast("验证码已复制到粘贴板");
            }
        });
        getCardSuccDialog.show();
    }

    private void showCardFailDialog(String msg){
        if(getCardFailDialog==null){
            getCardFailDialog = new CommonDialog(this,
                    LayoutInflater.from(this).inflate(R.layout.syz_dlg_gift_card_fail,null),
                    ContextUtils.getSreenWidth(this)-ContextUtils.dip2px(this,60),ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
            // Taps outside do not close it. The confirm listener depends on nothing per call, so
            // it is set once, while the message text is replaced on each show.
            getCardFailDialog.setCanceledOnTouchOutside(false);
            ButterKnife.findById(getCardFailDialog,R.id.sureBtn).setOnClickListener(v->{
                if(getCardFailDialog!=null&&getCardFailDialog.isShowing()){
                    getCardFailDialog.dismiss();
                }
            });
        }
        ((TextView)ButterKnife.findById(getCardFailDialog,R.id.failMsgTV)).setText(msg);
        getCardFailDialog.show();
    }
}
