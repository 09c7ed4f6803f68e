/*
 * Connects each view field of a MyGameListHolder to the view with the matching id in the source
 * and sends clicks on two of those views to holder methods. bind looks up every id as required and
 * casts it to the field's type, except the three fields declared as plain View, which take the
 * view as found. For btn_download_2 and deleteBtn it also sets a debouncing listener that calls
 * btnDownload or delete. unbind sets the same fifteen fields back to null so the holder stops
 * referencing the row's views.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelmetia.chuyouquanquan.R;

public class MyGameListHolder$$ViewBinder<T extends MyGameListHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws rather than returning null when an id is absent, so a layout missing
   * any of these ids makes binding fail; the quoted text names the field for that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.serIconIV, "field 'serIconIV'");
    target.serIconIV = finder.castView(view, R.id.serIconIV, "field 'serIconIV'");
    view = finder.findRequiredView(source, R.id.serNameTV, "field 'serNameTV'");
    target.serNameTV = finder.castView(view, R.id.serNameTV, "field 'serNameTV'");
    view = finder.findRequiredView(source, R.id.ll_reminder, "field 'll_reminder'");
    target.ll_reminder = view;
    view = finder.findRequiredView(source, R.id.serTypeTV, "field 'serTypeTV'");
    target.serTypeTV = finder.castView(view, R.id.serTypeTV, "field 'serTypeTV'");
    view = finder.findRequiredView(source, R.id.serCardTV, "field 'serCardTV'");
    target.serCardTV = finder.castView(view, R.id.serCardTV, "field 'serCardTV'");
    view = finder.findRequiredView(source, R.id.ll_score, "field 'll_score'");
    target.ll_score = view;
    view = finder.findRequiredView(source, R.id.gameScoreRB, "field 'gameScoreRB'");
    target.gameScoreRB = finder.castView(view, R.id.gameScoreRB, "field 'gameScoreRB'");
    view = finder.findRequiredView(source, R.id.downView, "field 'downView'");
    target.downView = view;
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tv_state'");
    target.tv_state = finder.castView(view, R.id.tv_state, "field 'tv_state'");
    view = finder.findRequiredView(source, R.id.tv_size, "field 'tv_size'");
    target.tv_size = finder.castView(view, R.id.tv_size, "field 'tv_size'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.btn_download, "field 'btn_download'");
    target.btn_download = finder.castView(view, R.id.btn_download, "field 'btn_download'");
    // This view backs both a field and a click method, so its description names both; the same
    // found view is then used for the cast and for attaching the listener.
    view = finder.findRequiredView(source, R.id.btn_download_2, "field 'btn_download2' and method 'btnDownload'");
    target.btn_download2 = finder.castView(view, R.id.btn_download_2, "field 'btn_download2'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a fast double tap runs btnDownload once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btnDownload();
      }
    });
    view = finder.findRequiredView(source, R.id.gameBtnOpen, "field 'gameBtnOpen'");
    target.gameBtnOpen = finder.castView(view, R.id.gameBtnOpen, "field 'gameBtnOpen'");
    view = finder.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'delete'");
    target.deleteBtn = finder.castView(view, R.id.deleteBtn, "field 'deleteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.delete();
      }
    });
  }

  /**
   * Clears exactly the fields bind assigned, in the same order.
   */
  @Override public void unbind(T target) {
    target.serIconIV = null;
    target.serNameTV = null;
    target.ll_reminder = null;
    target.serTypeTV = null;
    target.serCardTV = null;
    target.ll_score = null;
    target.gameScoreRB = null;
    target.downView = null;
    target.tv_state = null;
    target.tv_size = null;
    target.progress = null;
    target.btn_download = null;
    target.btn_download2 = null;
    target.gameBtnOpen = null;
    target.deleteBtn = null;
  }
}
