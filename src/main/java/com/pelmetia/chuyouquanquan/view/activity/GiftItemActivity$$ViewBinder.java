/*
 * Binds GiftItemActivity's views: bind looks up each required view in source by id, casts it into
 * the matching target field and attaches click handlers that call showRule, searchGift and
 * recordBtn. DebouncingOnClickListener drops rapid repeat taps, so a double tap runs the action
 * once. unbind only nulls the four fields.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.widget.AutoLoadRecyclerView;

public class GiftItemActivity$$ViewBinder<T extends GiftItemActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what the failure message names when this id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.flbzBtn, "field 'flbzBtn' and method 'showRule'");
    target.flbzBtn = finder.castView(view, R.id.flbzBtn, "field 'flbzBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showRule();
      }
    });
    view = finder.findRequiredView(source, R.id.et_game_search, "field 'mGiftET'");
    target.mGiftET = finder.castView(view, R.id.et_game_search, "field 'mGiftET'");
    view = finder.findRequiredView(source, R.id.iv_game_search, "field 'iv_game_search' and method 'searchGift'");
    target.iv_game_search = finder.castView(view, R.id.iv_game_search, "field 'iv_game_search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.searchGift();
      }
    });
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // recordBtn is bound only for its click, with no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.recordBtn, "method 'recordBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recordBtn();
      }
    });
  }

  /**
   * Listeners set in bind stay on the views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.flbzBtn = null;
    target.mGiftET = null;
    target.iv_game_search = null;
    target.recyclerView = null;
  }
}
