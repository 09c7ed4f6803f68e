/*
 * Wires the password screen's two input fields and its submit button to a SettingNewPwdActivity
 * through ButterKnife's Finder. bind looks up each view by id, stores the two inputs in the
 * target's fields and sends debounced submit clicks to submitBtn, while unbind clears the stored
 * inputs.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class SettingNewPwdActivity$$ViewBinder<T extends SettingNewPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pwdET, "field 'pwdET'");
    target.pwdET = finder.castView(view, R.id.pwdET, "field 'pwdET'");
    view = finder.findRequiredView(source, R.id.pwdSureET, "field 'pwdSureET'");
    target.pwdSureET = finder.castView(view, R.id.pwdSureET, "field 'pwdSureET'");
    // The button is looked up only to attach its listener and is never stored, so unbind has
    // nothing of it to clear.
    view = finder.findRequiredView(source, R.id.submitBtn, "method 'submitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitBtn();
      }
    });
  }

  @Override public void unbind(T target) {
    target.pwdET = null;
    target.pwdSureET = null;
  }
}
