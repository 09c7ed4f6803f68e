/*
 * Connects a GameAccountHolder to its item layout. bind looks up the account text, register-time
 * text and platform icon views by id and stores them in the holder's fields. It also routes
 * debounced clicks on the root view to the holder's root method. unbind clears only the three view
 * fields and leaves the click listener on the view.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class GameAccountHolder$$ViewBinder<T extends GameAccountHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id, so the layout
    // must contain every id used here.
    view = finder.findRequiredView(source, R.id.gameAcountTV, "field 'gameAcountTV'");
    target.gameAcountTV = finder.castView(view, R.id.gameAcountTV, "field 'gameAcountTV'");
    view = finder.findRequiredView(source, R.id.registerTimeTV, "field 'registerTimeTV'");
    target.registerTimeTV = finder.castView(view, R.id.registerTimeTV, "field 'registerTimeTV'");
    view = finder.findRequiredView(source, R.id.plat_icon, "field 'plat_icon'");
    target.plat_icon = finder.castView(view, R.id.plat_icon, "field 'plat_icon'");
    view = finder.findRequiredView(source, R.id.root, "method 'root'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.root();
        }
      });
  }

  @Override public void unbind(T target) {

    target.gameAcountTV = null;
    target.registerTimeTV = null;
    target.plat_icon = null;
  }
}
