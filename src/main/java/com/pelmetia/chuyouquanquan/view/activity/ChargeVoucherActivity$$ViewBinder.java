/*
 * Binds ChargeVoucherActivity's RecyclerView and its empty-tip TextView from the layout into its
 * fields, casting each to its declared type; unbind sets both back to null.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class ChargeVoucherActivity$$ViewBinder<T extends ChargeVoucherActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both ids are looked up as required, so the source layout must contain each of them.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_empty_tip, "field 'tv_empty_tip'");
    target.tv_empty_tip = (TextView) finder.castView(view, R.id.tv_empty_tip, "field 'tv_empty_tip'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tv_empty_tip = null;
  }
}
