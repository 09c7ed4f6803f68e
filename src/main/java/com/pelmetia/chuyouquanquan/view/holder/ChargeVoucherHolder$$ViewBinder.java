/*
 * Generated ButterKnife binder that fills the validity, price and expiry text views of a
 * ChargeVoucherHolder and routes btn_charge_free clicks to chargeFree through a debouncing
 * listener.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class ChargeVoucherHolder$$ViewBinder<T extends ChargeVoucherHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_valid_time, "field 'tv_valid_time'");
    target.tv_valid_time = finder.castView(view, R.id.tv_valid_time, "field 'tv_valid_time'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_expiry, "field 'tv_expiry'");
    target.tv_expiry = finder.castView(view, R.id.tv_expiry, "field 'tv_expiry'");
    // btn_charge_free is looked up only to attach the listener; it is not stored on the holder.
    view = finder.findRequiredView(source, R.id.btn_charge_free, "method 'chargeFree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.chargeFree();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The button's listener is not removed here; only the three fields are cleared.
    target.tv_valid_time = null;
    target.tv_price = null;
    target.tv_expiry = null;
  }
}
