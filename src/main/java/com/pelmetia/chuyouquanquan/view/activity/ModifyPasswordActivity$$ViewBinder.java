/*
 * Connects ModifyPasswordActivity's views to its fields and click methods. bind finds each
 * required view by id, casts it to the field's type and attaches debounced listeners that call
 * getCheckCodeBtn and next, and unbind nulls the fields. The quoted text names the binding in the
 * error raised when a view is missing or of the wrong type.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class ModifyPasswordActivity$$ViewBinder<T extends ModifyPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.boundPhoneTV, "field 'boundPhoneTV'");
    target.boundPhoneTV = finder.castView(view, R.id.boundPhoneTV, "field 'boundPhoneTV'");
    view = finder.findRequiredView(source, R.id.phoneETContainer, "field 'phoneETContainer'");
    // phoneETContainer is a plain View field, so it is assigned without a cast.
    target.phoneETContainer = view;
    view = finder.findRequiredView(source, R.id.phoneET, "field 'phoneET'");
    target.phoneET = finder.castView(view, R.id.phoneET, "field 'phoneET'");
    // The get-code view is kept as tv_code for the countdown text and is also wired to
    // getCheckCodeBtn; the debounce drops rapid repeated taps.
    view = finder.findRequiredView(source, R.id.getCheckCodeBtn, "field 'tv_code' and method 'getCheckCodeBtn'");
    target.tv_code = finder.castView(view, R.id.getCheckCodeBtn, "field 'tv_code'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getCheckCodeBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.checkCodeET, "field 'mCheckCodeET'");
    target.mCheckCodeET = finder.castView(view, R.id.checkCodeET, "field 'mCheckCodeET'");
    view = finder.findRequiredView(source, R.id.nextStepBtn, "field 'mNextStepBtn' and method 'next'");
    target.mNextStepBtn = finder.castView(view, R.id.nextStepBtn, "field 'mNextStepBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override public void unbind(T target) {
    target.boundPhoneTV = null;
    target.phoneETContainer = null;
    target.phoneET = null;
    target.tv_code = null;
    target.mCheckCodeET = null;
    target.mNextStepBtn = null;
  }
}
