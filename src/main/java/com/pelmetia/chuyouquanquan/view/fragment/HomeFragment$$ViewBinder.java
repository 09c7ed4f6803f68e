/*
 * Connects HomeFragment's layout views to its fields and click methods for ButterKnife. bind looks
 * up each required view by id in the source, casts it into the matching field on the target, and
 * gives six image buttons a click listener that calls the fragment's handler. The ad pager and its
 * indicator are bound as fields only. unbind sets the same eight fields back to null, so the
 * fragment stops referencing those views.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions are used only in the error ButterKnife raises when a required view is
   * absent or cannot be cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view with id btn_money_plan fills the field iv_customer_animation, so the id and field
    // name differ here; renaming either must keep this pairing with moneyPlan.
    view = finder.findRequiredView(source, R.id.btn_money_plan, "field 'iv_customer_animation' and method 'moneyPlan'");
    target.iv_customer_animation = finder.castView(view, R.id.btn_money_plan, "field 'iv_customer_animation'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap calls moneyPlan once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.moneyPlan();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_account_bind, "field 'btn_account_bind' and method 'accountBind'");
    target.btn_account_bind = finder.castView(view, R.id.btn_account_bind, "field 'btn_account_bind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.accountBind();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_welfare_mall, "field 'btn_welfare_mall' and method 'welfareMall'");
    target.btn_welfare_mall = finder.castView(view, R.id.btn_welfare_mall, "field 'btn_welfare_mall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.welfareMall();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_charge_free, "field 'btn_charge_free' and method 'chargeFree'");
    target.btn_charge_free = finder.castView(view, R.id.btn_charge_free, "field 'btn_charge_free'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chargeFree();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_all_game, "field 'btn_all_game' and method 'allGame'");
    target.btn_all_game = finder.castView(view, R.id.btn_all_game, "field 'btn_all_game'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.allGame();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_open_table, "field 'btn_open_table' and method 'openTable'");
    target.btn_open_table = finder.castView(view, R.id.btn_open_table, "field 'btn_open_table'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openTable();
      }
    });
    // The pager and indicator get no listener here; clicks on the ad pages are set inside
    // HomeFragment's own pager adapter.
    view = finder.findRequiredView(source, R.id.adPager, "field 'mAdPager'");
    target.mAdPager = finder.castView(view, R.id.adPager, "field 'mAdPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  /**
   * Clears exactly the eight fields that bind assigns; a field added to bind must also be cleared
   * here to keep the two lists matched.
   */
  @Override public void unbind(T target) {
    target.iv_customer_animation = null;
    target.btn_account_bind = null;
    target.btn_welfare_mall = null;
    target.btn_charge_free = null;
    target.btn_all_game = null;
    target.btn_open_table = null;
    target.mAdPager = null;
    target.indicator = null;
  }
}
