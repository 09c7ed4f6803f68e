/*
 * Binds an InviteRecordHolder to its layout by looking up the name, time and coin texts and the
 * root view by id and storing each in the holder's field. A lookup fails with the quoted
 * description when an id is absent. unbind nulls all four fields, and no click listeners are set.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class InviteRecordHolder$$ViewBinder<T extends InviteRecordHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.nameTV, "field 'nameTV'");
    target.nameTV = finder.castView(view, R.id.nameTV, "field 'nameTV'");
    view = finder.findRequiredView(source, R.id.timeTV, "field 'timeTV'");
    target.timeTV = finder.castView(view, R.id.timeTV, "field 'timeTV'");
    view = finder.findRequiredView(source, R.id.coinTV, "field 'coinTV'");
    target.coinTV = finder.castView(view, R.id.coinTV, "field 'coinTV'");
    // root is kept as a plain View because the holder only changes its background.
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
  }

  @Override public void unbind(T target) {

    target.nameTV = null;
    target.timeTV = null;
    target.coinTV = null;
    target.root = null;
  }
}
