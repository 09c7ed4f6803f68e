/*
 * Wires AccountDetailsActivity's layout views into its fields by id and routes clicks on the three
 * filter buttons to its filter method. unbind clears the same fields, so the activity holds no
 * views after unbinding.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.widget.RecordListView;

public class AccountDetailsActivity$$ViewBinder<T extends AccountDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, and castView
    // checks the view against the field's type.
    view = finder.findRequiredView(source, R.id.sumGoldTV, "field 'sumGoldTV'");
    target.sumGoldTV = (TextView) finder.castView(view, R.id.sumGoldTV, "field 'sumGoldTV'");
    view = finder.findRequiredView(source, R.id.allBtn, "field 'allBtn' and method 'filter'");
    target.allBtn = (TextView) finder.castView(view, R.id.allBtn, "field 'allBtn'");
    // Each filter button gets its own debouncing listener. All three call target.filter with the
    // clicked view, and filter tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.filter(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chargeBtn, "field 'chargeBtn' and method 'filter'");
    target.chargeBtn = (TextView) finder.castView(view, R.id.chargeBtn, "field 'chargeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.filter(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.inviteBtn, "field 'inviteBtn' and method 'filter'");
    target.inviteBtn = (TextView) finder.castView(view, R.id.inviteBtn, "field 'inviteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.filter(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recordLV, "field 'recordLV'");
    target.recordLV = (RecordListView) finder.castView(view, R.id.recordLV, "field 'recordLV'");
    view = finder.findRequiredView(source, R.id.emptyTipView, "field 'emptyTipView'");
    // The empty-tip field is a plain View, so it is assigned without a cast.
    target.emptyTipView = view;
  }

  /**
   * Must clear every field that bind set. ButterKnife.unbind in BaseActivity.onDestroy reaches
   * this method.
   */
  @Override public void unbind(T target) {
    target.sumGoldTV = null;
    target.allBtn = null;
    target.chargeBtn = null;
    target.inviteBtn = null;
    target.recordLV = null;
    target.emptyTipView = null;
  }
}
