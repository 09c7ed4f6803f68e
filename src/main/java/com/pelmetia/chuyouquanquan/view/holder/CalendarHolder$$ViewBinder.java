/*
 * Generated ButterKnife binder that assigns root_view, tv_day and img_right from the source's
 * required views and nulls all three on unbind.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class CalendarHolder$$ViewBinder<T extends CalendarHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'root_view'");
    // root_view is declared as a plain View, so it is assigned without castView, unlike the
    // TextView and ImageView fields.
    target.root_view = view;
    view = finder.findRequiredView(source, R.id.tv_day, "field 'tv_day'");
    target.tv_day = finder.castView(view, R.id.tv_day, "field 'tv_day'");
    view = finder.findRequiredView(source, R.id.img_right, "field 'img_right'");
    target.img_right = finder.castView(view, R.id.img_right, "field 'img_right'");
  }

  @Override
  public void unbind(T target) {
    target.root_view = null;
    target.tv_day = null;
    target.img_right = null;
  }
}
