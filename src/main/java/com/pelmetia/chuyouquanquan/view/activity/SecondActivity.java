/*
 * Hosts one of six content pages under a title bar with an expandable menu of page buttons. The
 * page id comes from the intent extra fragment_id or from a menu click. setFragment creates that
 * page on first use, changeTabFragment hides the shown page and adds or shows the new one, and
 * setViewValue sets the title and hides the current page's button. currentFragment and mContent
 * carry the chosen id and the page on screen between these calls.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.OnExpandListener;
import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.view.fragment.AccountBindFragment;
import com.pelmetia.chuyouquanquan.view.fragment.AllGameFragment;
import com.pelmetia.chuyouquanquan.view.fragment.ChargeFreeFragment;
import com.pelmetia.chuyouquanquan.view.fragment.MoneyPlanFragment;
import com.pelmetia.chuyouquanquan.view.fragment.OpenTableFragment;
import com.pelmetia.chuyouquanquan.view.fragment.WelfareMallFragment;

import java.util.ArrayList;
import java.util.List;

public class SecondActivity extends BaseActivity implements OnExpandListener, View.OnClickListener {
    /**
     * Page ids read from fragment_id and set by onClick; 0 means no page, and an id outside 1 to 6
     * makes setFragment and setViewValue do nothing.
     */
    public final static int WELFARE_MALL_FRAGMENT = 1;
    public final static int CHARGE_FREE_FRAGMENT = 2;
    public final static int MONEY_PLAN_FRAGMENT = 3;
    public final static int ACCOUNT_BIND_FRAGMENT = 4;
    public final static int ALL_GAME_FRAGMENT = 5;
    public final static int OPEN_TABLE_FRAGMENT = 6;
    @Bind(R.id.iv_arrow)
    ImageView iv_arrow;
    @Bind(R.id.expandableLayout)
    ExpandableLayout expandableLayout;
    @Bind(R.id.ic_actionbar_title)
    TextView ic_actionbar_title;
    @Bind(R.id.btn_welfare_mall)
    View btn_welfare_mall;
    @Bind(R.id.btn_charge_free)
    View btn_charge_free;
    @Bind(R.id.btn_money_plan)
    View btn_money_plan;
    @Bind(R.id.btn_account_bind)
    View btn_account_bind;
    @Bind(R.id.btn_all_game)
    View btn_all_game;
    @Bind(R.id.btn_open_table)
    View btn_open_table;
    /**
     * Menu buttons whose visibility setViewVisibility manages; the free-charge button is not in
     * the list and stays hidden.
     */
    List<View> btnViews;
    public int currentFragment = 0;
    /**
     * Each page is created once and kept, so switching back shows the same instance with its state
     * instead of a new one.
     */
    Fragment welfareMallFragment,chargeFreeFragment,moneyPlanFragment,
            accountBindFragment,allGameFragment,openTableFragment;
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("",true,true);
        expandableLayout.setOnExpandListener(this);

        btn_welfare_mall.setOnClickListener(this);
        // The free-charge button is hidden and gets no listener, so a tap cannot open its page;
        // the fragment_id extra still can.
        btn_charge_free.setVisibility(View.GONE);
        btn_money_plan.setOnClickListener(this);
        btn_account_bind.setOnClickListener(this);
        btn_all_game.setOnClickListener(this);
        btn_open_table.setOnClickListener(this);

        if (btnViews == null)
            btnViews = new ArrayList<>();
        btnViews.add(btn_welfare_mall);
        btnViews.add(btn_money_plan);
        btnViews.add(btn_account_bind);
        btnViews.add(btn_all_game);
        btnViews.add(btn_open_table);

        // After a recreation the pages that the fragment manager restored are dropped; the page
        // is added again below.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            // After recreation the page fields start null, so without this the restored pages
            // would stay in the container beneath the new instances that setFragment adds.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null) {
                    ft.remove(restored);
                }
            }
            ft.commitAllowingStateLoss();
        }
        // With no extra, the default 0 leaves the container empty and the title unset until a menu
        // button is tapped.
        currentFragment = getIntent().getIntExtra("fragment_id", 0);
        if(currentFragment != 0){
            setViewValue();
            setFragment();
        }
    }

    @Override
    public void onClick(View view) {
        // An id not listed leaves currentFragment unchanged, so the page on screen stays as it is.
        switch (view.getId()) {
            case R.id.btn_welfare_mall:
                currentFragment = WELFARE_MALL_FRAGMENT;
                break;
            case R.id.btn_charge_free:
                currentFragment = CHARGE_FREE_FRAGMENT;
                break;
            case R.id.btn_money_plan:
                currentFragment = MONEY_PLAN_FRAGMENT;
                break;
            case R.id.btn_account_bind:
                currentFragment = ACCOUNT_BIND_FRAGMENT;
                break;
            case R.id.btn_all_game:
                currentFragment = ALL_GAME_FRAGMENT;
                break;
            case R.id.btn_open_table:
                currentFragment = OPEN_TABLE_FRAGMENT;
                break;
        }
        setFragment();
        expandableLayout.hide();
        setViewValue();
    }

    /**
     * Hides the given button and shows every other one in btnViews; a view not in the list, such
     * as the free-charge button, leaves all five visible.
     */
    private void setViewVisibility(View v){
        if (btnViews != null)
            for (View view : btnViews) {
                view.setVisibility(v == view ? View.GONE : View.VISIBLE);
            }
    }

    /**
     * Example: id 3 creates a MoneyPlanFragment on first use, stores it in moneyPlanFragment and
     * passes it to changeTabFragment; a later switch back to 3 reuses that instance.
     */
    private void setFragment() {
        switch (currentFragment) {
            case WELFARE_MALL_FRAGMENT:
                if(welfareMallFragment == null)
                    welfareMallFragment = new WelfareMallFragment();
                changeTabFragment(welfareMallFragment);
                break;
            case CHARGE_FREE_FRAGMENT:
                if(chargeFreeFragment == null)
                    chargeFreeFragment = new ChargeFreeFragment();
                changeTabFragment(chargeFreeFragment);
                break;
            case MONEY_PLAN_FRAGMENT:
                if(moneyPlanFragment == null)
                    moneyPlanFragment = new MoneyPlanFragment();
                changeTabFragment(moneyPlanFragment);
                break;
            case ACCOUNT_BIND_FRAGMENT:
                if(accountBindFragment == null)
                    accountBindFragment = new AccountBindFragment();
                changeTabFragment(accountBindFragment);
                break;
            case ALL_GAME_FRAGMENT:
                if(allGameFragment == null)
                    allGameFragment = new AllGameFragment();
                changeTabFragment(allGameFragment);
                break;
            case OPEN_TABLE_FRAGMENT:
                if(openTableFragment == null)
                    openTableFragment = new OpenTableFragment();
                changeTabFragment(openTableFragment);
                break;
        }
    }

    /**
     * For id 3 the title becomes the money plan text and btn_money_plan is hidden, leaving the
     * other four menu buttons visible.
     */
    private void setViewValue(){
        switch (currentFragment){
            case WELFARE_MALL_FRAGMENT:
                ic_actionbar_title.setText("福利商城");
                setViewVisibility(btn_welfare_mall);
                break;
            case CHARGE_FREE_FRAGMENT:
                ic_actionbar_title.setText("免费首充");
                setViewVisibility(btn_charge_free);
                break;
            case MONEY_PLAN_FRAGMENT:
                ic_actionbar_title.setText("赚钱计划");
                setViewVisibility(btn_money_plan);
                break;
            case ACCOUNT_BIND_FRAGMENT:
                ic_actionbar_title.setText("帐号绑定");
                setViewVisibility(btn_account_bind);
                break;
            case ALL_GAME_FRAGMENT:
                ic_actionbar_title.setText("全部游戏");
                setViewVisibility(btn_all_game);
                break;
            case OPEN_TABLE_FRAGMENT:
                ic_actionbar_title.setText("开服列表");
                setViewVisibility(btn_open_table);
                break;
        }
    }

    /**
     * The page now on screen; null until the first switch.
     */
    private Fragment mContent;

    /**
     * Choosing the page already shown does nothing. Otherwise the current page is hidden, not
     * removed, and the target is added to fragment_container on first use or shown again later, so
     * each page keeps its views while out of sight. commitAllowingStateLoss lets the switch go
     * through even after the activity state has been saved.
     */
    private void changeTabFragment(Fragment tagFragment) {
        if (mContent != tagFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!tagFragment.isAdded()) { // 先判断是否被add过
                if (mContent != null) {
                    ft.hide(mContent); // 隐藏当前的fragment
                }
                ft.add(R.id.fragment_container, tagFragment).commitAllowingStateLoss(); // 添加到Activity
            } else {
                if (mContent != null) {
                    ft.hide(mContent);
                }
                ft.show(tagFragment).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            mContent = tagFragment;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_second;
    }

    @Override
    public void onExpand(boolean isExpand) {
        // The arrow points up while the menu is open and down when it is closed.
        iv_arrow.setImageResource(isExpand ? R.mipmap.icon_arrow_up : R.mipmap.icon_arrow_down);
        // Expanding or collapsing the menu scrolls the welfare mall page to the top.
        if(welfareMallFragment != null && currentFragment == WELFARE_MALL_FRAGMENT){
            ((WelfareMallFragment)welfareMallFragment).toTop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // A back key-down while the menu is open is handled here, and super is not called, so the
        // key only closes the menu and the screen stays open. Every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && expandableLayout.isOpened()) {
            expandableLayout.hide();
            flag = false;
        }else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Performs a tap on the money plan button, which runs onClick and so switches the page, closes
     * the menu and updates the title.
     */
    public void moneyPlan(){
        btn_money_plan.performClick();
    }
}
