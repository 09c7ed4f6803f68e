/*
 * Connects MineFragment's views to its fields and click methods, and clears those fields again.
 * bind looks up each id under source, casts the typed fields, and attaches a debouncing listener
 * that forwards each click to the matching MineFragment method. unbind resets only the six view
 * fields to null. Views that are used only for clicks get no field, so unbind has nothing to clear
 * for them.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener calls the final target, not view, so
    // reassigning view later does not change earlier listeners.
    View view;
    // findRequiredView fails when the id is absent from source. The description string names both
    // the field and the method so that error says what needed the view.
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profile_image' and method 'picImage'");
    target.profile_image = finder.castView(view, R.id.profile_image, "field 'profile_image'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls picImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.picImage();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
    target.tv_account = finder.castView(view, R.id.tv_account, "field 'tv_account'");
    view = finder.findRequiredView(source, R.id.slidmenu_password, "field 'slidmenu_password' and method 'changePsw'");
    // The field is a plain View, so the found view is stored without a castView check.
    target.slidmenu_password = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePsw();
      }
    });
    view = finder.findRequiredView(source, R.id.slidmenu_logout, "field 'slidmenu_logout' and method 'logout'");
    target.slidmenu_logout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.id_line_1, "field 'id_line_1'");
    target.id_line_1 = view;
    view = finder.findRequiredView(source, R.id.id_line_2, "field 'id_line_2'");
    target.id_line_2 = view;
    // This view is only wired for clicks and stored nowhere, so unbind does not touch it.
    view = finder.findRequiredView(source, R.id.slidmenu_gift_card, "method 'giftCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.giftCard();
      }
    });
    view = finder.findRequiredView(source, R.id.slidmenu_my_game, "method 'myGame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myGame();
      }
    });
    view = finder.findRequiredView(source, R.id.slidmenu_my_wealth, "method 'myWealth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myWealth();
      }
    });
    view = finder.findRequiredView(source, R.id.slidmenu_my_message, "method 'myMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.slidmenu_kefu, "method 'kefu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.kefu();
      }
    });
    view = finder.findRequiredView(source, R.id.check_update, "method 'checkUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate();
      }
    });
    view = finder.findRequiredView(source, R.id.clean_cache, "method 'cleanCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanCache();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared. The click listeners set in bind stay on the views.
    target.profile_image = null;
    target.tv_account = null;
    target.slidmenu_password = null;
    target.slidmenu_logout = null;
    target.id_line_1 = null;
    target.id_line_2 = null;
  }
}
