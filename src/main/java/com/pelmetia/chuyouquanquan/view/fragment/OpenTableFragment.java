/*
 * Server-opening table with two pages, each an OpenTableListFragment given the type string for its
 * index in TYPES. The two tab TextViews jump the pager to a page. An underline indicator follows
 * the pager, and its page listener keeps both tabs' selected state and colour in step with the
 * current page.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.presenter.BasePresenter;
import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * 开服表：今日开服与明日开服两页，每页是一个 OpenTableListFragment。
 */
public class OpenTableFragment extends BaseFragment {
    /**
     * The list type of each page, as getSvrList expects it.
     */
    private static final String[] TYPES = {"today", "tomorrow"};

    @Bind(R.id.todayTab)
    TextView todayTab;
    @Bind(R.id.tomorrowTab)
    TextView tomorrowTab;
    @Bind(R.id.indicator)
    UnderlinePageIndicator indicator;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Override
    public BasePresenter getPresenter() {
        // Returning null means BaseFragment attaches no presenter; the pages load their own data.
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The pages are child fragments, so they live and die with this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The page position is the TYPES index, so position 0 gets "today" and position 1
                // gets "tomorrow".
                return OpenTableListFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }
        });
        // Must come after setAdapter, because the indicator draws from the pager's adapter.
        indicator.setViewPager(viewPager);
        // With fading off, the underline stays visible instead of disappearing when the pager is
        // idle.
        indicator.setFades(false);
        // The indicator holds the pager's listener, so page changes are heard through it.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener only fires when the page changes, so the tabs are first set here from the
        // pager's current page.
        selectTab(viewPager.getCurrentItem());
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_open_table;
    }

    @OnClick(R.id.todayTab)
    public void today() {
        // Index 0 is the "today" page in TYPES.
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.tomorrowTab)
    public void tomorrow() {
        viewPager.setCurrentItem(1);
    }

    /**
     * Exactly one tab is selected and gets the highlight colour. For example, position 1 selects
     * tomorrowTab with 0xFFFF6600 and gives todayTab 0xFF333333.
     */
    private void selectTab(int position) {
        todayTab.setSelected(position == 0);
        tomorrowTab.setSelected(position == 1);
        todayTab.setTextColor(position == 0 ? 0xFFFF6600 : 0xFF333333);
        tomorrowTab.setTextColor(position == 1 ? 0xFFFF6600 : 0xFF333333);
    }
}
