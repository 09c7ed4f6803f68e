/*
 * Wires a MessageHolder to its item view. bind looks up the title and icon views by id, stores
 * them in the holder, and routes taps on the root view to click() through a debouncing listener
 * and long presses to longClick(). unbind clears only the two view fields.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class MessageHolder$$ViewBinder<T extends MessageHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.msgTitle, "field 'msgTitle'");
    target.msgTitle = finder.castView(view, R.id.msgTitle, "field 'msgTitle'");
    view = finder.findRequiredView(source, R.id.msgIcon, "field 'msgIcon'");
    target.msgIcon = finder.castView(view, R.id.msgIcon, "field 'msgIcon'");
    view = finder.findRequiredView(source, R.id.root, "method 'click' and method 'longClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View p0) {
        // The returned boolean decides whether the long press is consumed; MessageHolder always
        // returns true.
        return target.longClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.msgTitle = null;
    target.msgIcon = null;
  }
}
