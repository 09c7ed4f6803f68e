/*
 * Hosts the main screen as a four-tab FragmentTabHost whose tab ids, labels, icons and fragment
 * classes come from parallel arrays read by position. onTabChanged updates the action bar and
 * records the chosen position in mCurrentTabId, which onResume reapplies and onNewIntent can
 * overwrite from the intent. After fragments resume, a first-run guide is shown over the home tab:
 * showTipMask opens the first highlight, guide advances through four steps, and the last step
 * stores a preference so it is not shown again. Two Back presses within two seconds exit the app.
 */
package com.pelmetia.chuyouquanquan;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.app.AppManager;
import com.pelmetia.chuyouquanquan.beans.CurrentUser;
import com.pelmetia.chuyouquanquan.http.HttpUtils;
import com.pelmetia.chuyouquanquan.ui.DialogUtils;
import com.pelmetia.chuyouquanquan.utils.UserSharedPrefsUtil;

import zhy.com.highlight.HighLight;

public class TestMainActivity extends FragmentActivity implements View.OnClickListener, TabHost.OnTabChangeListener {

    private FragmentTabHost mTabHost;
    /**
     * Fragment class for each tab position; its length sets how many tabs onCreate builds, so the
     * three arrays below must hold at least as many entries.
     */
    private Class<?> mFragments[] = {
            GameFragment.class,
            InvitFriendsFragment.class,
            CustomerFragment.class,
            MeFragment.class,
    };

    /**
     * Tab ids, also passed to onTabChanged; FragmentTabHost uses the tab id as the fragment tag,
     * which showTipMask relies on to find the home fragment.
     */
    private String[] mTabIds = {
            "首页",
            "赚钱",
            "客服",
            "我的",
    };

    private String[] mTabTexts = {
            "首页",
            "赚钱",
            "客服",
            "我的",
    };
    private int[] mTabIcons = {
            R.drawable.sy_a_ic_tab_index,
            R.drawable.sy_a_ic_tab_share,
            R.drawable.sy_a_ic_tab_kefu,
            R.drawable.sy_a_ic_tab_me,
    };
    /**
     * Time of the last Back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime;
    /**
     * Holds the position of the tab chosen in onTabChanged; onResume passes it straight to
     * setCurrentTab.
     */
    private int mCurrentTabId;
    private TextView mTitle;
    private View mLogo;
    private TextView mflBtn;
    View gameFragmentView;


    private Dialog exChangeRuleDlg;
    private View rootView;


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_main);
        rootView = findViewById(R.id.root);
        // Opening tab position, defaulting to the first tab; it is applied in onResume rather than
        // here.
        mCurrentTabId = getIntent().getIntExtra("currentTabId", 0);

        mflBtn = (TextView) findViewById(R.id.flglBtn);
        mflBtn.setOnClickListener(this);
        mLogo = findViewById(R.id.logo);
        mTitle = (TextView) findViewById(R.id.actionBarTitle);

        mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        // setup must run before addTab, binding the host to this activity's fragment manager and
        // the container that fragments are placed in.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        int count = mFragments.length;
        // Builds one tab per position i, pairing mTabIds[i], the indicator view from
        // getTabItemView(i) and mFragments[i].
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabIds[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, mFragments[i], null);
        }
        mTabHost.getTabWidget().setDividerDrawable(new ColorDrawable(0xff222222));
        // Set after the tabs are added, so building the tabs does not run onTabChanged.
        mTabHost.setOnTabChangedListener(this);
        HttpUtils.getInstance().getConnectInfo();
    }

    /**
     * Inflates a fresh indicator view for one tab and fills its icon and label from mTabIcons and
     * mTabTexts at the same index.
     */
    private View getTabItemView(int index) {
        View view = getLayoutInflater().inflate(R.layout.sy_a_item_test, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.tabIcon);
        imageView.setImageResource(mTabIcons[index]);

        TextView textView = (TextView) view.findViewById(R.id.tabTV);
        textView.setText(mTabTexts[index]);

        return view;


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The action bar button acts on the current tab: on tab 0 it opens StrategeActivity,
            // on tab 1 it shows the rule dialog, and on any other tab it does nothing.
            case R.id.flglBtn:
                if (mTabHost.getCurrentTab() == 0) {
                    Intent intent = new Intent(this, StrategeActivity.class);
                    startActivity(intent);
                } else if (mTabHost.getCurrentTab() == 1) {
                    // The dialog is built only once and its close button wired to this listener;
                    // later clicks reuse the same instance through show().
                    if (exChangeRuleDlg == null) {
                        exChangeRuleDlg = DialogUtils.showCustomDlg(this, R.layout.syz_dlg_coin_rule);
                        exChangeRuleDlg.findViewById(R.id.dlgCloseBtn).setOnClickListener(this);
                    } else {
                        exChangeRuleDlg.show();
                    }
                }
                break;
            case R.id.dlgCloseBtn:
                // Only reached from the dialog's close button, which is wired only after the
                // dialog has been created.
                exChangeRuleDlg.dismiss();
                break;

        }
    }

    public void setCurrentTab(int index) {

        mTabHost.setCurrentTab(index);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores the tab recorded by onTabChanged, or the one set from an intent by onCreate or
        // onNewIntent.
        mTabHost.setCurrentTab(mCurrentTabId);
        // When a user is logged in, user info is requested again with the stored username and
        // token on every resume.
        if (AppContext.getInstance().isLogined()) {
            CurrentUser user = AppContext.getInstance().getCurrentUser();
            HttpUtils.getInstance().getUserInfo(user.getUsername(),user.getToken(),null);
        }


        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can return null when no view has focus; the catch handles the resulting
        // exception, so resuming goes on and only the keyboard stays as it was.
        try {


            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Unlike onCreate, an intent without the extra selects position 1 here; the value is
        // applied in the following onResume.
        mCurrentTabId = intent.getIntExtra("currentTabId", 1);
        super.onNewIntent(intent);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Maps the tab id to a position and action bar state; for the ids in mTabIds, the first
        // tab shows the logo and a two-line button, the second shows a text title, and the last
        // two hide logo, title and button.
        switch (tabId) {
            case "首页":
                mLogo.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.GONE);
                mflBtn.setVisibility(View.VISIBLE);
                mflBtn.setText("返利\n攻略");
                mCurrentTabId = 0;
                break;
            case "商城":
                mLogo.setVisibility(View.GONE);
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(R.string.syz_market);
                mflBtn.setVisibility(View.VISIBLE);
                mflBtn.setText("兑换\n规则");
                mCurrentTabId = 1;
                break;
            case "邀请":
                mLogo.setVisibility(View.GONE);
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(R.string.syz_invite);
                mflBtn.setVisibility(View.GONE);
                mCurrentTabId = 2;
                break;
            case "赚钱":
                mLogo.setVisibility(View.GONE);
                mflBtn.setVisibility(View.GONE);
                mCurrentTabId = 1;
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText("赚钱");
                break;
            case "客服":
                mLogo.setVisibility(View.GONE);
                mTitle.setVisibility(View.GONE);
                mflBtn.setVisibility(View.GONE);
                mCurrentTabId = 2;
                break;
            case "我的":
                mLogo.setVisibility(View.GONE);
                mTitle.setVisibility(View.GONE);
                mflBtn.setVisibility(View.GONE);
                mCurrentTabId = 3;
                break;
        }
    }

    /**
     * Stops the guide from being queued more than once while this activity instance lives, even
     * though the stored flag is written only at the last guide step.
     */
    boolean isGuide = false;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // The guide starts only when the stored flag is unset, the home tab is current and it was
        // not already queued.
        if (!UserSharedPrefsUtil.getBoolean("isGuide", false) && mCurrentTabId == 0&&!isGuide) {
            // Posting runs showTipMask later on the UI thread's queue, after the fragments resumed
            // here have had a chance to lay out their views.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    showTipMask();
                }
            });
            isGuide = true;

        }

    }

    private HighLight mHightLight;

    private void showTipMask() {
        // Finds the home fragment by its tab tag and takes its list header, whose buttons the
        // guide steps point at.
        gameFragmentView = ((GameFragment) getSupportFragmentManager().findFragmentByTag(mTabIds[0])).getListHeader();
        mHightLight = new HighLight(this)
                .intercept(false)
                .anchor(rootView)
                .addHighLight(gameFragmentView.findViewById(R.id.allGameBtn), R.layout.view_guide_01, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // leftMargin is the horizontal centre of the target: for a rect from 100
                        // to 300, 300 - 200/2 = 200; the guide view sits above the target by its
                        // height plus the given bottom margin.
                        marginInfo.leftMargin = rectF.right-rectF.width()/2;
                        marginInfo.bottomMargin = rectF.height() + bottomMargin;
                    }
                });
        mHightLight.show();
    }

    /**
     * Advances the guide one step per view id: each step removes the current mask and highlights
     * the next target with its own layout, moving from the all-games button to the bind and market
     * buttons and then to the action bar button.
     */
    public void guide(View v) {
        switch (v.getId()) {
            case R.id.guide_01:
                mHightLight.remove();
                mHightLight.addHighLight(gameFragmentView.findViewById(R.id.bindBtn), R.layout.view_guide_02, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        // Places the guide half the target's width plus the given right margin in
                        // from the right edge, above the target.
                        marginInfo.rightMargin = rectF.width()/2+rightMargin;
                        marginInfo.bottomMargin = rectF.height() + bottomMargin;
                    }
                });
                mHightLight.show();

                break;
            case R.id.guide_02:
                mHightLight.remove();
                mHightLight.addHighLight(gameFragmentView.findViewById(R.id.marketBtn), R.layout.view_guide_03, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.leftMargin = rectF.right-rectF.width()/2;
                        marginInfo.bottomMargin = rectF.height() + bottomMargin;
                    }
                });
                mHightLight.show();

                break;
            case R.id.guide_03:
                mHightLight.remove();
                mHightLight.addHighLight(rootView.findViewById(R.id.flglBtn), R.layout.view_guide_04, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.rightMargin = rectF.width()/2+rightMargin;
                        // Unlike the other steps, this guide goes below the target: its top margin
                        // is the target's bottom edge, top plus height.
                        marginInfo.topMargin = rectF.top+rectF.height();
                    }
                });
                mHightLight.show();

                break;
            case R.id.guide_04:
                mHightLight.remove();
                // Stores the flag that onResumeFragments checks, so the guide is not shown on
                // later launches.
                UserSharedPrefsUtil.putBoolean("isGuide", true);
                // Simulates a tap on the action bar button, which on the home tab opens
                // StrategeActivity through onClick.
                mflBtn.performClick();
                break;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Example: a press at time t shows the toast and records t; a second press at t + 1500
            // ms falls within 2000 ms and exits, while one at t + 2500 ms shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                AppManager.getAppManager().AppExit(this);
            }
            // Back key presses are consumed here, so the superclass never handles Back for this
            // activity.
            return true;
        }


        return super.onKeyDown(keyCode, event);

    }

}
