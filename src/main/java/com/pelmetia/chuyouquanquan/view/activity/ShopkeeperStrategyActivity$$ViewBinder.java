/*
 * Binds the four strategy containers of ShopkeeperStrategyActivity into its fields by id and
 * attaches debounced click listeners; unbind clears the four fields. fl_strategy_2 gets no
 * listener because no method targets its id, while each of the other three containers forwards
 * taps to its flStrategt methods.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class ShopkeeperStrategyActivity$$ViewBinder<T extends ShopkeeperStrategyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_strategy_1, "field 'fl_strategy_1', method 'flStrategt1', and method 'flStrategt2'");
    target.fl_strategy_1 = finder.castView(view, R.id.fl_strategy_1, "field 'fl_strategy_1'");
    // Both flStrategt1 and flStrategt2 are declared for fl_strategy_1, so they share this one
    // listener and run in that order on each tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.flStrategt1();
        target.flStrategt2();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_strategy_2, "field 'fl_strategy_2'");
    target.fl_strategy_2 = finder.castView(view, R.id.fl_strategy_2, "field 'fl_strategy_2'");
    view = finder.findRequiredView(source, R.id.fl_strategy_3, "field 'fl_strategy_3' and method 'flStrategt3'");
    target.fl_strategy_3 = finder.castView(view, R.id.fl_strategy_3, "field 'fl_strategy_3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.flStrategt3();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_strategy_4, "field 'fl_strategy_4' and method 'flStrategt4'");
    target.fl_strategy_4 = finder.castView(view, R.id.fl_strategy_4, "field 'fl_strategy_4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.flStrategt4();
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.fl_strategy_1 = null;
    target.fl_strategy_2 = null;
    target.fl_strategy_3 = null;
    target.fl_strategy_4 = null;
  }
}
