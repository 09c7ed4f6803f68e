/*
 * Wires the views and click handlers of a GameDetailWebActivity into its fields, and clears those
 * fields again on unbind. bind looks up each view by id as required and casts it into the matching
 * field. For the download and gift buttons it attaches a debouncing click listener that calls the
 * activity method of the same name.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class GameDetailWebActivity$$ViewBinder<T extends com.pelmetia.chuyouquanquan.view.activity.GameDetailWebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.fl_contain, "field 'mFl_contain'");
        target.mFl_contain = finder.castView(view, R.id.fl_contain, "field 'mFl_contain'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.progress, "field 'progress'");
        // One lookup serves both the field and the click listener, so the description passed for
        // error messages names both uses.
        view = finder.findRequiredView(source, R.id.btn_download, "field 'btn_download' and method 'btn_download'");
        target.btn_download = finder.castView(view, R.id.btn_download, "field 'btn_download'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.btn_download();
            }
        });
        // The gift button is bound only for its click and no field keeps it, so unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.giftBtn, "method 'giftBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.giftBtn();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mFl_contain = null;
        target.progressBar = null;
        target.progress = null;
        target.btn_download = null;
    }
}
