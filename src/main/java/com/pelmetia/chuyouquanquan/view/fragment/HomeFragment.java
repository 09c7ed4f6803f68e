/*
 * Shows the home screen: a frame animation on the money-plan button, a two-page ad pager with a
 * dot indicator that scrolls by itself, and six image buttons that open other screens.
 * getContentLayout names the layout, and bindView starts the animation and builds the pager.
 * bindView uses the bound fields, so they must already be bound when it runs. Five buttons go
 * through goToDetail, which starts SecondActivity with an integer fragment_id. chargeFree picks
 * MyGameActivity or LoginActivity by login state. The animation drawable is kept in a field so
 * onResume and onStop can restart and halt it.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;
import com.pelmetia.chuyouquanquan.view.activity.GameDetailWebActivity;
import com.pelmetia.chuyouquanquan.view.activity.LoginActivity;
import com.pelmetia.chuyouquanquan.view.activity.MyGameActivity;
import com.pelmetia.chuyouquanquan.view.activity.SecondActivity;
import com.pelmetia.chuyouquanquan.view.activity.ShopkeeperStrategyActivity;
import com.pelmetia.chuyouquanquan.widget.AutoScaleImageView;
import com.pelmetia.chuyouquanquan.widget.AutoScrollViewPager;
import com.pelmetia.chuyouquanquan.widget.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HomeFragment extends BaseFragment {

    /**
     * One view serves two roles: it is the button that calls moneyPlan and it holds the frame
     * animation that startAnimation runs.
     */
    @Bind(R.id.btn_money_plan)
    ImageView iv_customer_animation;
    /**
     * Set by startAnimation and read by onResume and onStop; stays null when the button image has
     * no drawable.
     */
    private AnimationDrawable animation;

    @Bind(R.id.btn_account_bind)
    ImageView btn_account_bind;

    @Bind(R.id.btn_welfare_mall)
    ImageView btn_welfare_mall;

    @Bind(R.id.btn_charge_free)
    ImageView btn_charge_free;

    @Bind(R.id.btn_all_game)
    ImageView btn_all_game;

    @Bind(R.id.btn_open_table)
    ImageView btn_open_table;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Both calls read fields filled by the view binder, so this must run after binding; otherwise
     * mAdPager or iv_customer_animation is null.
     */
    @Override
    public void bindView(Bundle savedInstanceState) {
        startAnimation();
        initAdView();
    }

    /**
     * RxJava timer subscription from autoLoop; null until autoLoop first runs. autoLoop and
     * stopLoop both check it, so neither starts a second timer nor unsubscribes an
     * already-finished one.
     */
    private Subscription subscribe_auto;

    @Bind(R.id.adPager)
    AutoScrollViewPager mAdPager;

    @Bind(R.id.indicator)
    CirclePageIndicator indicator;

    /**
     * The adapter hands out these same instances rather than creating views, so getCount and
     * instantiateItem both read this list.
     */
    ArrayList<AutoScaleImageView> pages;

    /**
     * Builds two ad images, sets them into the pager through an inline adapter, attaches the
     * indicator and starts the pager's own automatic scrolling.
     */
    private void initAdView() {
        pages = new ArrayList<AutoScaleImageView>();

        AutoScaleImageView img1=new AutoScaleImageView(getActivity());
        img1.setImageResource(R.drawable.ad01);
        // FIT_XY stretches each ad to fill its page whatever the image's aspect ratio.
        img1.setScaleType(ImageView.ScaleType.FIT_XY);

        pages.add(img1);

        AutoScaleImageView img2=new AutoScaleImageView(getActivity());
        img2.setImageResource(R.drawable.ad02);
        img2.setScaleType(ImageView.ScaleType.FIT_XY);
        pages.add(img2);

        // A limit equal to the page count, 2 here, keeps both pages attached while paging, so the
        // shared views are not repeatedly removed and re-added.
        mAdPager.setOffscreenPageLimit(pages.size());
        mAdPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                AutoScaleImageView page = pages.get(position);
                container.addView(page);

                page.setOnClickListener(v -> {
                   // Positions 0 and 1 both open ShopkeeperStrategyActivity. Positions 2 to 4 open
                   // GameDetailWebActivity with fixed string extras, and the page and download
                   // URLs end in the same id as gid; for position 2 that id is 258.
                   switch (position){
                       case 0:
                       case 1:
                           Intent intent = new Intent(getActivity(), ShopkeeperStrategyActivity.class);
                           getActivity().startActivity(intent);
                           break;
                       case 2:
                           Intent intent2 = new Intent(getActivity(), GameDetailWebActivity.class);
                           intent2.putExtra("gid","258");
                           intent2.putExtra("icon","http://img.gamesite.example/2015/09/11/55f28a99d0fca.jpg");
                           intent2.putExtra("title","列王的纷争");
                           intent2.putExtra("type","策略类");
                           intent2.putExtra("cardCount","0");
                           intent2.putExtra("score","5");
                           intent2.putExtra("packageName","com.hcg.cok.ewan.pelmetia");
                           intent2.putExtra("pageurl","http://api.gamesite.example/index.php/Index/gameinfo/gameid/"+"258");
                           intent2.putExtra("downurl","http://www.gamesite.example/down.html?gameid="+"258");
                           getActivity().startActivity(intent2);
                           break;
                       case 3:
                           Intent intent3 = new Intent(getActivity(), GameDetailWebActivity.class);
                           intent3.putExtra("gid","234");
                           intent3.putExtra("icon","http://img.gamesite.example/2015/08/07/55c44eb50e4e8.jpg");
                           intent3.putExtra("title","口袋妖怪复刻");
                           intent3.putExtra("type","Q版");
                           intent3.putExtra("cardCount","17");
                           intent3.putExtra("score","5");
                           intent3.putExtra("packageName","com.pocketmon.pelmetia");
                           intent3.putExtra("pageurl","http://api.gamesite.example/index.php/Index/gameinfo/gameid/"+"234");
                           intent3.putExtra("downurl","http://www.gamesite.example/down.html?gameid="+"234");
                           getActivity().startActivity(intent3);
                           break;
                       case 4:
                           Intent intent4 = new Intent(getActivity(), GameDetailWebActivity.class);
                           intent4.putExtra("gid","127");
                           intent4.putExtra("icon","http://img.gameportal.example/2015/11/06/563c60b433b3f.png");
                           intent4.putExtra("title","时空之刃");
                           intent4.putExtra("type","格斗类");
                           intent4.putExtra("cardCount","4");
                           intent4.putExtra("score","5");
                           intent4.putExtra("packageName","com.netease.skzr.kf.lehh");
                           intent4.putExtra("pageurl","http://api.gameportal.example/index.php/Index/gameinfo/gameid/"+"127");
                           intent4.putExtra("downurl","http://www.gamesite.example/down.html?gameid="+"127");
                           getActivity().startActivity(intent4);
                           break;

                   }

                });
                return page;
            }
        });

        indicator.setViewPager(mAdPager);
        mAdPager.setInterval(3000);
        mAdPager.setAutoScrollDurationFactor(2);
        mAdPager.startAutoScroll();
        mAdPager.setSlideBorderMode(0);

    }
    /**
     * Starts a timer only if none is active. It waits 3000 ms, then ticks every 3000 ms. With two
     * pages: on page 0, currentIndex becomes 1 and the pager smooth-scrolls to it; on page 1,
     * currentIndex becomes 2, which equals the size, so it jumps back to 0 without the smooth
     * flag.
     */
    private void autoLoop() {
        if (subscribe_auto == null || subscribe_auto.isUnsubscribed()) {
            subscribe_auto =
                    Observable.interval(3000,3000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(tick -> {
                                int currentIndex = mAdPager.getCurrentItem();
                                currentIndex++;
                                if(currentIndex == pages.size()){
                                    mAdPager.setCurrentItem(0);
                                }else{
                                    mAdPager.setCurrentItem(currentIndex, true);
                                }
                        });
        }
    }

    /**
     * Cancels the interval. Because autoLoop also checks isUnsubscribed, a later autoLoop call can
     * start a new timer.
     */
    private void stopLoop() {
        if (subscribe_auto != null && !subscribe_auto.isUnsubscribed()) {
            subscribe_auto.unsubscribe();
        }
    }

    @OnClick(R.id.btn_welfare_mall)
    public void welfareMall() {
        goToDetail(SecondActivity.WELFARE_MALL_FRAGMENT);
    }

    /**
     * The only button that bypasses goToDetail: a logged-in user goes to MyGameActivity, anyone
     * else to LoginActivity.
     */
    @OnClick(R.id.btn_charge_free)
    public void chargeFree() {
        if (UserSharedPrefsUtil.isLogin()) {
            getActivity().startActivity(new Intent(getActivity(), MyGameActivity.class));
        } else {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @OnClick(R.id.btn_money_plan)
    public void moneyPlan() {
        goToDetail(SecondActivity.MONEY_PLAN_FRAGMENT);
    }

    @OnClick(R.id.btn_account_bind)
    public void accountBind() {
        goToDetail(SecondActivity.ACCOUNT_BIND_FRAGMENT);
    }

    @OnClick(R.id.btn_all_game)
    public void allGame() {
        goToDetail(SecondActivity.ALL_GAME_FRAGMENT);
    }

    @OnClick(R.id.btn_open_table)
    public void openTable() {
        goToDetail(SecondActivity.OPEN_TABLE_FRAGMENT);
    }

    /**
     * Five buttons route here, and they differ only in the integer constant placed under the
     * fragment_id key.
     */
    private void goToDetail(int fragmentId) {
        Intent intent = new Intent(getActivity(), SecondActivity.class);
        intent.putExtra("fragment_id",fragmentId);
        getActivity().startActivity(intent);
    }

    /**
     * The button's drawable must be an AnimationDrawable or the cast throws ClassCastException. A
     * null drawable leaves animation null, and the lifecycle methods then skip it.
     */
    private void startAnimation() {
        animation = (AnimationDrawable) iv_customer_animation.getDrawable();
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts again the frame animation that onStop halted; this is skipped when startAnimation
        // found no drawable.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Halts the frame animation while the fragment is stopped; onResume starts it again.
        if (animation != null) {
            animation.stop();
        }
    }
}
