/*
 * Generated ButterKnife binder that looks up the required listView view in the source, casts it
 * into the fragment's listView field, and sets that field back to null on unbind.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class OpenTableListFragment$$ViewBinder<T extends OpenTableListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
