/*
 * Connects the second-level screen to its layout. bind stores the arrow image, the expandable
 * menu, the title text and six menu buttons in the target's fields, and unbind clears all nine. No
 * listeners are set here; the activity attaches its own click handling in bindView.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.pelmetia.chuyouquanquan.R;

public class SecondActivity$$ViewBinder<T extends com.pelmetia.chuyouquanquan.view.activity.SecondActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow'");
    target.iv_arrow = finder.castView(view, R.id.iv_arrow, "field 'iv_arrow'");
    view = finder.findRequiredView(source, R.id.expandableLayout, "field 'expandableLayout'");
    target.expandableLayout = finder.castView(view, R.id.expandableLayout, "field 'expandableLayout'");
    view = finder.findRequiredView(source, R.id.ic_actionbar_title, "field 'ic_actionbar_title'");
    target.ic_actionbar_title = finder.castView(view, R.id.ic_actionbar_title, "field 'ic_actionbar_title'");
    // The buttons are plain View fields, so the found view is assigned directly with no castView
    // type check; findRequiredView still throws if an id is absent from the layout.
    target.btn_welfare_mall = finder.findRequiredView(source, R.id.btn_welfare_mall, "field 'btn_welfare_mall'");
    target.btn_charge_free = finder.findRequiredView(source, R.id.btn_charge_free, "field 'btn_charge_free'");
    target.btn_money_plan = finder.findRequiredView(source, R.id.btn_money_plan, "field 'btn_money_plan'");
    target.btn_account_bind = finder.findRequiredView(source, R.id.btn_account_bind, "field 'btn_account_bind'");
    target.btn_all_game = finder.findRequiredView(source, R.id.btn_all_game, "field 'btn_all_game'");
    target.btn_open_table = finder.findRequiredView(source, R.id.btn_open_table, "field 'btn_open_table'");
  }

  /**
   * After this every view field is null, so any handler that reads them later would find nothing
   * to act on.
   */
  @Override public void unbind(T target) {
    target.iv_arrow = null;
    target.expandableLayout = null;
    target.ic_actionbar_title = null;
    target.btn_welfare_mall = null;
    target.btn_charge_free = null;
    target.btn_money_plan = null;
    target.btn_account_bind = null;
    target.btn_all_game = null;
    target.btn_open_table = null;
  }
}
