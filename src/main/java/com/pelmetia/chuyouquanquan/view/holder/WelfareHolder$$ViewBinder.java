/*
 * Binds a WelfareHolder's two views from a source: bind finds each required id, casts it into the
 * holder's field and gives the image a debounced click listener that calls ivImg. unbind clears
 * both fields, so bind must run before the holder reads them.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class WelfareHolder$$ViewBinder<T extends WelfareHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent, so a layout lacking either
    // id breaks binding.
    view = finder.findRequiredView(source, R.id.iv_img, "field 'iv_img' and method 'ivImg'");
    target.iv_img = finder.castView(view, R.id.iv_img, "field 'iv_img'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ivImg();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  @Override public void unbind(T target) {
    target.iv_img = null;
    target.tv_title = null;
  }
}
