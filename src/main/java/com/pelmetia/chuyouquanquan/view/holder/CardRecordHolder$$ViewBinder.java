/*
 * Generated ButterKnife binder that fills the card icon, title, time and code views of a
 * CardRecordHolder and wires copyBtn to its copy method.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class CardRecordHolder$$ViewBinder<T extends CardRecordHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cardIconIV, "field 'cardIconIV'");
    target.cardIconIV = finder.castView(view, R.id.cardIconIV, "field 'cardIconIV'");
    view = finder.findRequiredView(source, R.id.cardTitleTV, "field 'cardTitleTV'");
    target.cardTitleTV = finder.castView(view, R.id.cardTitleTV, "field 'cardTitleTV'");
    view = finder.findRequiredView(source, R.id.cardTimeTV, "field 'cardTimeTV'");
    target.cardTimeTV = finder.castView(view, R.id.cardTimeTV, "field 'cardTimeTV'");
    view = finder.findRequiredView(source, R.id.cardCodeTV, "field 'cardCodeTV'");
    target.cardCodeTV = finder.castView(view, R.id.cardCodeTV, "field 'cardCodeTV'");
    view = finder.findRequiredView(source, R.id.copyBtn, "method 'copy'");
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap calls
    // copy only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.copy();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the four fields are cleared; the copyBtn listener stays attached to the view.
    target.cardIconIV = null;
    target.cardTitleTV = null;
    target.cardTimeTV = null;
    target.cardCodeTV = null;
  }
}
