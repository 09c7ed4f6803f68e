/*
 * Shows four strategy images that appear one at a time in four containers after the screen starts,
 * each sliding in with an animation, and opens a matching detail dialog when an image is tapped. A
 * Handler posts a Runnable 150 ms after onStart and then every 600 ms, and each tick adds the next
 * image according to count. The tick after the fourth image sets isOnStart, so later starts add
 * nothing, and onStop drops any pending tick. Taps on the added images reach onClick, which opens
 * one of four dialogs that are created on first use and kept for reuse.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.pelmetia.chuyouquanquan.utils.ContextUtils;
import com.pelmetia.chuyouquanquan.widget.CommonDialog;

/**
 *          掌柜攻略
 *
 */
public class ShopkeeperStrategyActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.fl_strategy_1)
    RelativeLayout fl_strategy_1;
    @Bind(R.id.fl_strategy_2)
    FrameLayout    fl_strategy_2;
    @Bind(R.id.fl_strategy_3)
    FrameLayout    fl_strategy_3;
    @Bind(R.id.fl_strategy_4)
    RelativeLayout fl_strategy_4;
    /**
     * Each dialog stays null until its image is first tapped; it is then kept and shown again on
     * later taps.
     */
    private CommonDialog strategyDialog1;
    private CommonDialog strategyDialog2;
    private CommonDialog strategyDialog3;
    private CommonDialog strategyDialog4;

    @Override
    public BasePresenter getPresenter() {
        // No presenter is used by this screen, so this returns null.
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("掌柜攻略");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start posts the first tick after 150 ms. Once the sequence has finished, the
        // runnable returns at once because isOnStart is set.
        mHandler.postDelayed(runnable, 150);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending tick stops images being added while the screen is stopped. count is
        // kept, so if two images were shown before onStop, the next onStart adds the third.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_shopkeeper_strategy;
    }

    /**
     * Created with the activity on the main thread, so posted ticks run on the UI thread and may
     * touch views.
     */
    Handler mHandler = new Handler();
    /**
     * Set only once all four images are in. Despite the name, it marks the finished sequence and
     * blocks any rerun.
     */
    boolean isOnStart = false;
    /**
     * Number of ticks run so far: values 1 to 4 each add one image, and 5 ends the chain.
     */
    int count = 0;
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (isOnStart) {
                return;
            }
            count++;
            // With the 150 ms start and 600 ms gaps, uninterrupted ticks fall at 150, 750, 1350
            // and 1950 ms for the four images and at 2550 ms for the stop.
            if (count == 1) {
                ImageView imageView = new ImageView(ShopkeeperStrategyActivity.this);
                // onClick switches on this id. The activity itself is the image's listener,
                // separate from the ButterKnife listener on the container.
                imageView.setId(R.id.id_strategy_1);
                imageView.setOnClickListener(ShopkeeperStrategyActivity.this);
                imageView.setImageResource(R.mipmap.img_strategy_1);
                // Containers 1 and 4 are RelativeLayouts, so their images are centred with a rule;
                // containers 2 and 3 are FrameLayouts and take their images with default layout
                // params.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                fl_strategy_1.addView(imageView, layoutParams);
                setAnimation(imageView);
            }else if (count == 2) {
                ImageView imageView = new ImageView(ShopkeeperStrategyActivity.this);
                imageView.setId(R.id.id_strategy_2);
                imageView.setOnClickListener(ShopkeeperStrategyActivity.this);
                imageView.setImageResource(R.mipmap.img_strategy_2);
                fl_strategy_2.addView(imageView);
                setAnimation(imageView);
            }else if (count == 3) {
                ImageView imageView = new ImageView(ShopkeeperStrategyActivity.this);
                imageView.setId(R.id.id_strategy_3);
                imageView.setOnClickListener(ShopkeeperStrategyActivity.this);
                imageView.setImageResource(R.mipmap.img_strategy_3);
                fl_strategy_3.addView(imageView);
                setAnimation(imageView);
            }else if (count == 4) {
                ImageView imageView = new ImageView(ShopkeeperStrategyActivity.this);
                imageView.setId(R.id.id_strategy_4);
                imageView.setOnClickListener(ShopkeeperStrategyActivity.this);
                imageView.setImageResource(R.mipmap.img_strategy_4);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                fl_strategy_4.addView(imageView, layoutParams);
                setAnimation(imageView);
            }else{
                //结束
                mHandler.removeCallbacks(this);
                isOnStart = true;
                return;
            }
            // Reached only after ticks 1 to 4, and queues the next tick 600 ms later.
            mHandler.postDelayed(this,600);
        }
    };


    /**
     * flStrategt1 and flStrategt2 are both bound to fl_strategy_1, so one tap on that container
     * calls both.
     */
    @OnClick(R.id.fl_strategy_1)
    public void flStrategt1() {

    }

    @OnClick(R.id.fl_strategy_1)
    public void flStrategt2() {

    }

    @OnClick(R.id.fl_strategy_3)
    public void flStrategt3() {

    }

    @OnClick(R.id.fl_strategy_4)
    public void flStrategt4() {

    }

    /**
     * Loads the trans_center_2_left animation anew for each view and starts it at once; a null
     * view is ignored.
     */
    protected void setAnimation(View viewToAnimate) {
        if (null != viewToAnimate) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.trans_center_2_left);
            viewToAnimate.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four ids set on the added images match here; taps from any other view fall
        // through with no effect.
        switch (v.getId()) {
            case R.id.id_strategy_1:
                showStrategyDialog1();
                break;
            case R.id.id_strategy_2:
                showStrategyDialog2();
                break;
            case R.id.id_strategy_3:
                showStrategyDialog3();
                break;
            case R.id.id_strategy_4:
                showStrategyDialog4();
                break;
        }
    }


    private void showStrategyDialog1() {
        if (strategyDialog1 == null) {
            // Built only on the first call. The strategy_dialog_1 layout is inflated once, and the
            // dialog is made narrower than getSreenWidth by dip2px of 60, with wrapped height and
            // centred.
            strategyDialog1 = new CommonDialog(
                    this,
                    LayoutInflater.from(this).inflate(R.layout.strategy_dialog_1, null),
                    ContextUtils.getSreenWidth(ShopkeeperStrategyActivity.this) - ContextUtils.dip2px(ShopkeeperStrategyActivity.this, 60), RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // The inflated layout must contain a view with id root, because its listener is set
            // without a null check. Tapping that view dismisses the dialog if it is showing.
            ButterKnife.findById(strategyDialog1, R.id.root).setOnClickListener(v -> {
                if(strategyDialog1!=null && strategyDialog1.isShowing()) strategyDialog1.dismiss();
            });
        }
        strategyDialog1.show();
    }

    private void showStrategyDialog2() {
        if (strategyDialog2 == null) {
            // Follows the same lazy pattern as the first dialog, using the strategy_dialog_2
            // layout, with no text filled in afterwards.
            strategyDialog2 = new CommonDialog(
                    this,
                    LayoutInflater.from(this).inflate(R.layout.strategy_dialog_2, null),
                    ContextUtils.getSreenWidth(ShopkeeperStrategyActivity.this) - ContextUtils.dip2px(ShopkeeperStrategyActivity.this, 60), RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ButterKnife.findById(strategyDialog2, R.id.root).setOnClickListener(v -> {
                if(strategyDialog2!=null && strategyDialog2.isShowing()) strategyDialog2.dismiss();
            });
        }
        strategyDialog2.show();
    }

    private void showStrategyDialog3() {
        if (strategyDialog3 == null) {
            strategyDialog3 = new CommonDialog(
                    this,
                    LayoutInflater.from(this).inflate(R.layout.strategy_dialog_3, null),
                    ContextUtils.getSreenWidth(ShopkeeperStrategyActivity.this) - ContextUtils.dip2px(ShopkeeperStrategyActivity.this, 60), RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // Besides this root dismiss handler, creation fills eight rebate TextViews with string
            // resources parsed by Html.fromHtml, so those strings may carry markup. This runs
            // once, not on each show.
            ButterKnife.findById(strategyDialog3, R.id.root).setOnClickListener(v -> {
                if(strategyDialog3!=null && strategyDialog3.isShowing()) strategyDialog3.dismiss();
            });
            ((TextView) ButterKnife.findById(strategyDialog3, R.id.tv_rebate_rules_1)).setText(Html.fromHtml(getResources().getString(R.string.strategy_3_tips_1_1)));
            ((TextView) ButterKnife.findById(strategyDialog3, R.id.tv_rebate_rules_2)).setText(Html.fromHtml(getResources().getString(R.string.strategy_3_tips_1_2)));
            ((TextView) ButterKnife.findById(strategyDialog3, R.id.tv_rebate_rules_3)).setText(Html.fromHtml(getResources().getString(R.string.strategy_3_tips_1_3)));
            ((TextView) ButterKnife.findById(strategyDialog3, R.id.tv_rebate_steps_1)).setText(Html.fromHtml(getResources().getString(R.string.strategy_3_tips_2_1)));
            ((TextView) ButterKnife.findById(strategyDialog3, R.id.tv_rebate_steps_2)).setText(Html.fromHtml(getResources().getString(R.string.strategy_3_tips_2_2)));
            ((TextView) ButterKnife.findById(strategyDialog3, R.id.tv_rebate_steps_3)).setText(Html.fromHtml(getResources().getString(R.string.strategy_3_tips_2_3)));
            ((TextView) ButterKnife.findById(strategyDialog3, R.id.tv_rebate_steps_4)).setText(Html.fromHtml(getResources().getString(R.string.strategy_3_tips_2_4)));
            ((TextView) ButterKnife.findById(strategyDialog3, R.id.tv_rebate_steps_5)).setText(Html.fromHtml(getResources().getString(R.string.strategy_3_tips_2_5)));
        }
        strategyDialog3.show();
    }

    private void showStrategyDialog4() {
        if (strategyDialog4 == null) {
            strategyDialog4 = new CommonDialog(
                    this,
                    LayoutInflater.from(this).inflate(R.layout.strategy_dialog_4, null),
                    ContextUtils.getSreenWidth(ShopkeeperStrategyActivity.this) - ContextUtils.dip2px(ShopkeeperStrategyActivity.this, 60), RelativeLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // As with the third dialog, four currency tip TextViews are filled once from
            // HTML-parsed string resources after the root dismiss handler is set.
            ButterKnife.findById(strategyDialog4, R.id.root).setOnClickListener(v -> {
                if(strategyDialog4!=null && strategyDialog4.isShowing()) strategyDialog4.dismiss();
            });
            ((TextView) ButterKnife.findById(strategyDialog4, R.id.tv_currency_tip_1)).setText(Html.fromHtml(getResources().getString(R.string.strategy_4_tips_1)));
            ((TextView) ButterKnife.findById(strategyDialog4, R.id.tv_currency_tip_2)).setText(Html.fromHtml(getResources().getString(R.string.strategy_4_tips_2)));
            ((TextView) ButterKnife.findById(strategyDialog4, R.id.tv_currency_tip_3)).setText(Html.fromHtml(getResources().getString(R.string.strategy_4_tips_3)));
            ((TextView) ButterKnife.findById(strategyDialog4, R.id.tv_currency_tip_4)).setText(Html.fromHtml(getResources().getString(R.string.strategy_4_tips_5)));
        }
        // Shows the cached instance, so the text set at creation persists across taps.
        strategyDialog4.show();
    }
}
