/*
 * Connects AllGameFragment's fields and click handlers to the views of its inflated layout through
 * ButterKnife's Finder. For each id, bind looks the view up as required, casts it to the field's
 * type and stores it on target. Ids that have a handler also get a DebouncingOnClickListener that
 * calls the matching method on target. unbind later sets every view field back to null, so the
 * fragment stops holding those views once bind's work is undone.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class AllGameFragment$$ViewBinder<T extends AllGameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if source has no view with this id, and the quoted text names the
    // field or method in that error. castView then checks the found view against the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.allGameLV, "field 'allGameLV'");
    target.allGameLV = finder.castView(view, R.id.allGameLV, "field 'allGameLV'");
    view = finder.findRequiredView(source, R.id.ll_all_game_list, "field 'll_all_game_list'");
    target.ll_all_game_list = finder.castView(view, R.id.ll_all_game_list, "field 'll_all_game_list'");
    // The quoted text names both the field and the click handler, because this one view fills a
    // field and also receives a listener.
    view = finder.findRequiredView(source, R.id.rl_allgame, "field 'rl_allgame' and method 'allGame'");
    target.rl_allgame = finder.castView(view, R.id.rl_allgame, "field 'rl_allgame'");
    // The reused view local still points at rl_allgame here, so this listener is attached to it.
    // AllGameFragment.search reaches allGame through performClick on this view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.allGame();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_minegame, "field 'rl_minegame' and method 'mineGame'");
    target.rl_minegame = finder.castView(view, R.id.rl_minegame, "field 'rl_minegame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.mineGame();
      }
    });
    view = finder.findRequiredView(source, R.id.searchBox, "field 'searchET'");
    target.searchET = finder.castView(view, R.id.searchBox, "field 'searchET'");
    // The four sort buttons are declared as plain View fields, so the found view is stored without
    // a castView call.
    view = finder.findRequiredView(source, R.id.a2zBtn, "field 'a2zSort' and method 'a2zBtn'");
    target.a2zSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.a2zBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.timeBtn, "field 'timeSort' and method 'timeBtn'");
    target.timeSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.timeBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.hotBtn, "field 'hotSort' and method 'hotBtn'");
    target.hotSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.hotBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.typeBtn, "field 'typeSort' and method 'typeBtn'");
    target.typeSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.typeBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.gameSort, "field 'gameSort'");
    target.gameSort = finder.castView(view, R.id.gameSort, "field 'gameSort'");
    view = finder.findRequiredView(source, R.id.syz_iv_a2z, "field 'ic_a2z'");
    target.ic_a2z = finder.castView(view, R.id.syz_iv_a2z, "field 'ic_a2z'");
    view = finder.findRequiredView(source, R.id.syz_iv_type, "field 'ic_type'");
    target.ic_type = finder.castView(view, R.id.syz_iv_type, "field 'ic_type'");
    // searchBtn has no field on the fragment; it is looked up only to attach the search handler.
    view = finder.findRequiredView(source, R.id.searchBtn, "method 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.search();
      }
    });
  }

  /**
   * Only the view fields are set to null here. The listeners attached in bind remain on their
   * views and still capture target.
   */
  @Override public void unbind(T target) {
    target.allGameLV = null;
    target.ll_all_game_list = null;
    target.rl_allgame = null;
    target.rl_minegame = null;
    target.searchET = null;
    target.a2zSort = null;
    target.timeSort = null;
    target.hotSort = null;
    target.typeSort = null;
    target.gameSort = null;
    target.ic_a2z = null;
    target.ic_type = null;
  }
}
