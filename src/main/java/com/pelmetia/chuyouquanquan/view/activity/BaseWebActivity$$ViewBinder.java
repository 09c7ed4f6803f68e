/*
 * Binds the page container by id into BaseWebActivity.mFl_contain, and unbind clears that field
 * again.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class BaseWebActivity$$ViewBinder<T extends BaseWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without fl_contain makes findRequiredView throw an exception that names the field.
    view = finder.findRequiredView(source, R.id.fl_contain, "field 'mFl_contain'");
    target.mFl_contain = (FrameLayout) finder.castView(view, R.id.fl_contain, "field 'mFl_contain'");
  }

  @Override public void unbind(T target) {
    target.mFl_contain = null;
  }
}
