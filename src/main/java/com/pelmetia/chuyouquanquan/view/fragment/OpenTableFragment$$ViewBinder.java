/*
 * Binds OpenTableFragment's four view fields from the bound layout and makes the two tab views
 * call today() and tomorrow() when clicked. ButterKnife.bind calls bind, and ButterKnife.unbind
 * calls unbind, which clears the same fields.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;
import com.viewpagerindicator.UnderlinePageIndicator;

public class OpenTableFragment$$ViewBinder<T extends OpenTableFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so the field
    // is never left null after bind.
    view = finder.findRequiredView(source, R.id.todayTab, "field 'todayTab' and method 'today'");
    target.todayTab = (TextView) finder.castView(view, R.id.todayTab, "field 'todayTab'");
    // ButterKnife's debouncing listener drops extra taps that arrive right after the first one, so
    // a burst of taps leads to a single today() call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.today();
      }
    });
    view = finder.findRequiredView(source, R.id.tomorrowTab, "field 'tomorrowTab' and method 'tomorrow'");
    target.tomorrowTab = (TextView) finder.castView(view, R.id.tomorrowTab, "field 'tomorrowTab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.tomorrow();
      }
    });
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (UnderlinePageIndicator) finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.viewPager, "field 'viewPager'");
  }

  /**
   * Called when BaseFragment.onDestroyView unbinds, so the fragment holds no destroyed views.
   */
  @Override public void unbind(T target) {
    target.todayTab = null;
    target.tomorrowTab = null;
    target.indicator = null;
    target.viewPager = null;
  }
}
