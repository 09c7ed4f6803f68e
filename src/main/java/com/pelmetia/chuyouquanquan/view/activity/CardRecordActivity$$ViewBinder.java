/*
 * Binds CardRecordActivity's list view and empty-state image from the layout into its fields,
 * casting each to its declared widget type, and sets both fields back to null on unbind.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.widget.AutoLoadRecyclerView;

public class CardRecordActivity$$ViewBinder<T extends CardRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are looked up as required, so each id must be present in the source layout.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (AutoLoadRecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.emptyTipView, "field 'emptyTipView'");
    target.emptyTipView = (ImageView) finder.castView(view, R.id.emptyTipView, "field 'emptyTipView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.emptyTipView = null;
  }
}
