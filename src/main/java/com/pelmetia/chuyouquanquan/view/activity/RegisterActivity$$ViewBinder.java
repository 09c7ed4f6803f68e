/*
 * Connects the registration screen to its layout. bind finds three input fields and the code
 * button by id, stores them in the target, and wires the code button, the password toggle and the
 * register button to their handler methods. Each lookup throws if the id is missing, and castView
 * checks the view against the field's type. unbind nulls the four view fields; the listeners stay
 * on the views.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class RegisterActivity$$ViewBinder<T extends com.pelmetia.chuyouquanquan.view.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phoneET, "field 'phoneET'");
    target.phoneET = finder.castView(view, R.id.phoneET, "field 'phoneET'");
    view = finder.findRequiredView(source, R.id.checkCodeET, "field 'checkCodeET'");
    target.checkCodeET = finder.castView(view, R.id.checkCodeET, "field 'checkCodeET'");
    view = finder.findRequiredView(source, R.id.pwdET, "field 'pwdET'");
    target.pwdET = finder.castView(view, R.id.pwdET, "field 'pwdET'");
    // The code button is both the tv_code field and a click target, so one lookup feeds both the
    // field and the listener.
    view = finder.findRequiredView(source, R.id.getCheckCodeBtn, "field 'tv_code' and method 'getCheckCodeBtn'");
    target.tv_code = finder.castView(view, R.id.getCheckCodeBtn, "field 'tv_code'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getCheckCodeBtn();
      }
    });
    // The view is cast to CompoundButton, and its new checked state is passed to tgBtn as the only
    // argument.
    view = finder.findRequiredView(source, R.id.tgBtn, "method 'tgBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.tgBtn(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.registerBtn, "method 'registerBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registerBtn();
      }
    });
  }

  @Override public void unbind(T target) {
    target.phoneET = null;
    target.checkCodeET = null;
    target.pwdET = null;
    target.tv_code = null;
  }
}
