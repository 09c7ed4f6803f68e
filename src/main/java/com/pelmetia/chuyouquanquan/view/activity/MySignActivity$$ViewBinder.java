/*
 * Connects the sign-in screen to its layout. bind looks up four views by id and stores them in the
 * target's fields, then wires two buttons to the screen's change and mall methods. Each lookup
 * goes through findRequiredView, which throws when the id is absent from the layout, and castView
 * then checks the view against the field's type. unbind clears the four fields but leaves the
 * click listeners on the views.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class MySignActivity$$ViewBinder<T extends com.pelmetia.chuyouquanquan.view.activity.MySignActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_bind, "field 'tv_bind'");
    target.tv_bind = finder.castView(view, R.id.tv_bind, "field 'tv_bind'");
    view = finder.findRequiredView(source, R.id.tv_bind_sign, "field 'tv_bind_sign'");
    target.tv_bind_sign = finder.castView(view, R.id.tv_bind_sign, "field 'tv_bind_sign'");
    view = finder.findRequiredView(source, R.id.tv_chip_count, "field 'tv_chip_count'");
    target.tv_chip_count = finder.castView(view, R.id.tv_chip_count, "field 'tv_chip_count'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.btn_change, "method 'change'");
    // DebouncingOnClickListener ignores a second click that arrives before the main thread has
    // moved on, so a quick double tap calls change once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.change();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_mall, "method 'mall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.mall();
      }
    });
  }

  /**
   * Only the view fields are cleared; the listeners set in bind stay on the views and still hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.tv_bind = null;
    target.tv_bind_sign = null;
    target.tv_chip_count = null;
    target.recyclerView = null;
  }
}
