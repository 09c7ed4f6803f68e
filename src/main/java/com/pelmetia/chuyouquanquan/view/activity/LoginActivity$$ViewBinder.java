/*
 * Connects LoginActivity's layout views to its fields and click methods. bind finds each required
 * view by id, casts it into the matching target field and attaches debounced click listeners that
 * call forgetPwd, registerBtn or loginBtn, and unbind nulls those fields again. The quoted
 * descriptions only appear in the error raised when a required view is missing or has the wrong
 * type.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.usernameET, "field 'mUserNameET'");
    target.mUserNameET = finder.castView(view, R.id.usernameET, "field 'mUserNameET'");
    view = finder.findRequiredView(source, R.id.pwdET, "field 'mPwdET'");
    target.mPwdET = finder.castView(view, R.id.pwdET, "field 'mPwdET'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'mChkBox'");
    target.mChkBox = finder.castView(view, R.id.checkBox, "field 'mChkBox'");
    // The forget-password view is both stored in mForgetPwd and given a listener, so one lookup
    // serves both bindings.
    view = finder.findRequiredView(source, R.id.forgetPwdBtn, "field 'mForgetPwd' and method 'forgetPwd'");
    target.mForgetPwd = finder.castView(view, R.id.forgetPwdBtn, "field 'mForgetPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.forgetPwd();
      }
    });
    // The register and login buttons get only listeners and no field keeps them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.registerBtn, "method 'registerBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registerBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.loginBtn, "method 'loginBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginBtn();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mUserNameET = null;
    target.mPwdET = null;
    target.mChkBox = null;
    target.mForgetPwd = null;
  }
}
