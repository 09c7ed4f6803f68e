/*
 * Wires a GiftHolder to its layout. bind fetches the gift icon, name, progress bar, count and
 * price views into the holder's fields. It also attaches debounced listeners: giftBtn calls the
 * holder's giftBtn method and the use view calls showGiftDetail. unbind nulls only the five view
 * fields, so both listeners stay on their views.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class GiftHolder$$ViewBinder<T extends GiftHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup fails with the quoted description when the id is missing, so the layout must
    // contain all seven ids used in bind.
    view = finder.findRequiredView(source, R.id.giftIconIV, "field 'giftIconIV'");
    target.giftIconIV = finder.castView(view, R.id.giftIconIV, "field 'giftIconIV'");
    view = finder.findRequiredView(source, R.id.giftNameTV, "field 'giftNameTV'");
    target.giftNameTV = finder.castView(view, R.id.giftNameTV, "field 'giftNameTV'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.giftCountTV, "field 'giftCountTV'");
    target.giftCountTV = finder.castView(view, R.id.giftCountTV, "field 'giftCountTV'");
    view = finder.findRequiredView(source, R.id.giftPriceTV, "field 'giftPriceTV'");
    target.giftPriceTV = finder.castView(view, R.id.giftPriceTV, "field 'giftPriceTV'");
    view = finder.findRequiredView(source, R.id.giftBtn, "method 'giftBtn'");
    // DebouncingOnClickListener ignores further clicks until the main thread resets it, so a quick
    // double tap runs giftBtn once rather than opening the claim flow twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.giftBtn();
        }
      });
    // The use view only opens the detail dialog through showGiftDetail; it does not start a claim.
    view = finder.findRequiredView(source, R.id.use, "method 'showGiftDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showGiftDetail();
        }
      });
  }

  @Override public void unbind(T target) {

    target.giftIconIV = null;
    target.giftNameTV = null;
    target.progressBar = null;
    target.giftCountTV = null;
    target.giftPriceTV = null;
  }
}
