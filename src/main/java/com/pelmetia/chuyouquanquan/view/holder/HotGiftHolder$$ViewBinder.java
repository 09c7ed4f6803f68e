/*
 * Hooks a HotGiftHolder to its layout. bind stores the icon image and the name and content texts
 * in the holder's fields. It then puts a debounced listener on three views, the icon, root and
 * giftBtn, each calling the same click method. unbind clears the three view fields only, so the
 * listeners remain attached.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class HotGiftHolder$$ViewBinder<T extends HotGiftHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // The icon is both a bound field and a click target, so one lookup serves both and the
    // description names both uses for the error message.
    view = finder.findRequiredView(source, R.id.giftIconIV, "field 'giftIconIV' and method 'click'");
    target.giftIconIV = finder.castView(view, R.id.giftIconIV, "field 'giftIconIV'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_gift_name, "field 'tv_gift_name'");
    target.tv_gift_name = finder.castView(view, R.id.tv_gift_name, "field 'tv_gift_name'");
    view = finder.findRequiredView(source, R.id.tv_gift_content, "field 'tv_gift_content'");
    target.tv_gift_content = finder.castView(view, R.id.tv_gift_content, "field 'tv_gift_content'");
    // root and giftBtn are looked up only to attach listeners; the holder keeps no field for
    // either of them.
    view = finder.findRequiredView(source, R.id.root, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click();
        }
      });
    view = finder.findRequiredView(source, R.id.giftBtn, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click();
        }
      });
  }

  @Override public void unbind(T target) {

    target.giftIconIV = null;
    target.tv_gift_name = null;
    target.tv_gift_content = null;
  }
}
