/*
 * Connects a WelfareMallFragment to its inflated layout. bind looks up each required view by id in
 * the source and stores seven of them in the fragment's fields. It also wires eight clicks to the
 * fragment's handler methods. unbind clears the seven fields again but leaves the click listeners
 * on the views.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class WelfareMallFragment$$ViewBinder<T extends com.pelmetia.chuyouquanquan.view.fragment.WelfareMallFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout missing any of these ids stops binding
   * with an error that quotes the description string. castView then casts the view to the field's
   * declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_gold, "field 'tv_gold'");
    target.tv_gold = finder.castView(view, R.id.tv_gold, "field 'tv_gold'");
    view = finder.findRequiredView(source, R.id.tv_gold_bind, "field 'tv_gold_bind'");
    target.tv_gold_bind = finder.castView(view, R.id.tv_gold_bind, "field 'tv_gold_bind'");
    view = finder.findRequiredView(source, R.id.iv_no_data, "field 'iv_no_data'");
    target.iv_no_data = finder.castView(view, R.id.iv_no_data, "field 'iv_no_data'");
    // tv_game_account is both kept as a field and made clickable, so one lookup serves both, and
    // its description names the field and picGameAccount.
    view = finder.findRequiredView(source, R.id.tv_game_account, "field 'tv_game_account' and method 'picGameAccount'");
    target.tv_game_account = finder.castView(view, R.id.tv_game_account, "field 'tv_game_account'");
    // The debouncing listener drops a repeat click that arrives right after one it has just
    // handled, so a fast double tap does not run picGameAccount twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.picGameAccount();
        }
      });
    view = finder.findRequiredView(source, R.id.hot_recyclerview, "field 'hotRecyclerView'");
    target.hotRecyclerView = finder.castView(view, R.id.hot_recyclerview, "field 'hotRecyclerView'");
    view = finder.findRequiredView(source, R.id.welfare_recyclerview, "field 'welfareRecyclerView'");
    target.welfareRecyclerView = finder.castView(view, R.id.welfare_recyclerview, "field 'welfareRecyclerView'");
    // The view with id overss is stored in the field ss, which the fragment scrolls back to its
    // top.
    view = finder.findRequiredView(source, R.id.overss, "field 'ss'");
    target.ss = finder.castView(view, R.id.overss, "field 'ss'");
    // From here on the views are looked up only to attach click handlers and are not stored, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ll_serach, "method 'serach'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.serach();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_game_gift_more, "method 'giftMore'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.giftMore();
        }
      });
    view = finder.findRequiredView(source, R.id.howToGetCoinBtn, "method 'howToGetCoinBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.howToGetCoinBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_gold_change, "method 'changeGoldBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.changeGoldBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_gold_bind_change, "method 'changeBindGoldBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.changeBindGoldBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.ptbBtn, "method 'queryPtb'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.queryPtb();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_other_more, "method 'welfareMore'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.welfareMore();
        }
      });
  }

  /**
   * Sets the seven stored view fields back to null so the fragment keeps no views once its layout
   * is gone. Afterwards the fragment's null checks on ss and the two recycler views skip their
   * work.
   */
  @Override public void unbind(T target) {
    target.tv_gold = null;
    target.tv_gold_bind = null;
    target.iv_no_data = null;
    target.tv_game_account = null;
    target.hotRecyclerView = null;
    target.welfareRecyclerView = null;
    target.ss = null;
  }
}
