/*
 * Binds WelfareMoreActivity's views by id. bind looks up the recycler view, swipe refresh layout
 * and empty-data image in the source and assigns them to the target's fields, and unbind sets
 * those same three fields back to null.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class WelfareMoreActivity$$ViewBinder<T extends WelfareMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, so all three views must exist
    // in activity_welfare_more; the quoted string names the field in that error.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'");
    target.swipe_refresh_layout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'");
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'iv_no_data'");
    target.iv_no_data = finder.castView(view, R.id.iv_no_data, "field 'iv_no_data'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.swipe_refresh_layout = null;
    target.iv_no_data = null;
  }
}
