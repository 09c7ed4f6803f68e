/*
 * Binds MyMessageActivity's recycler list and its empty-state image (id _404, field emptyIv) by
 * looking each view up as required and casting it to the field type; unbind clears both fields.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class MyMessageActivity$$ViewBinder<T extends MyMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id._404, "field 'emptyIv'");
    target.emptyIv = finder.castView(view, R.id._404, "field 'emptyIv'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.emptyIv = null;
  }
}
