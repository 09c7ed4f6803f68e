/*
 * Wires a ChargeFreeFragment's views for ButterKnife. bind stores the animation image in
 * target.customer_animation2 and puts debounced click listeners on four views, which forward to
 * firstCharge, activateCharge, mySignIn and signIn. unbind clears only the image field.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class ChargeFreeFragment$$ViewBinder<T extends com.pelmetia.chuyouquanquan.view.fragment.ChargeFreeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field or method in the error that findRequiredView reports
    // when source has no view with this id.
    view = finder.findRequiredView(source, R.id.customer_animation2, "field 'customer_animation2'");
    target.customer_animation2 = finder.castView(view, R.id.customer_animation2, "field 'customer_animation2'");
    view = finder.findRequiredView(source, R.id.rl_first_charge, "method 'firstCharge'");
    // DebouncingOnClickListener drops further clicks until the main loop has run again, so a
    // double tap starts one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstCharge();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_activate_charge, "method 'activateCharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activateCharge();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_sign_in, "method 'mySignIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mySignIn();
      }
    });
    view = finder.findRequiredView(source, R.id.img_free_charge, "method 'signIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field reference is released here; the click listeners stay attached to their views.
    target.customer_animation2 = null;
  }
}
