/*
 * Binds AccountBindFragment's views by id. Six fields are looked up and cast, and two click
 * listeners are attached: the game field calls gameETT() and the bind button calls bindBtn().
 * unbind clears the six fields but leaves the listeners on the views.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class AccountBindFragment$$ViewBinder<T extends AccountBindFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The tip field comes from the id textView11, so the field name and the id differ; renaming
    // that id in the layout must be matched here.
    view = finder.findRequiredView(source, R.id.textView11, "field 'tv_tip'");
    target.tv_tip = finder.castView(view, R.id.textView11, "field 'tv_tip'");
    view = finder.findRequiredView(source, R.id.kfUserNameTV, "field 'kfUserNameTV'");
    target.kfUserNameTV = finder.castView(view, R.id.kfUserNameTV, "field 'kfUserNameTV'");
    view = finder.findRequiredView(source, R.id.gameETT, "field 'gameETT' and method 'gameETT'");
    target.gameETT = finder.castView(view, R.id.gameETT, "field 'gameETT'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a burst of taps
    // on the game field opens or closes the popup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gameETT();
      }
    });
    view = finder.findRequiredView(source, R.id.gameAcountET, "field 'gameAcountET'");
    target.gameAcountET = finder.castView(view, R.id.gameAcountET, "field 'gameAcountET'");
    view = finder.findRequiredView(source, R.id.gamePwdET, "field 'gamePwdET'");
    target.gamePwdET = finder.castView(view, R.id.gamePwdET, "field 'gamePwdET'");
    view = finder.findRequiredView(source, R.id.plat_tip, "field 'plat_tip'");
    target.plat_tip = finder.castView(view, R.id.plat_tip, "field 'plat_tip'");
    // The bind button has no field, only a click handler, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.bindBtn, "method 'bindBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindBtn();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_tip = null;
    target.kfUserNameTV = null;
    target.gameETT = null;
    target.gameAcountET = null;
    target.gamePwdET = null;
    target.plat_tip = null;
  }
}
