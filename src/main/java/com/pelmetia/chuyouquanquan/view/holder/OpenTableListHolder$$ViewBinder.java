/*
 * Wires the views of an OpenTableListHolder row through ButterKnife. bind looks up each required
 * view by id in the source and stores it, cast, in the matching field. For the four clickable
 * views it also sets a debouncing listener that calls the holder's handler method. unbind nulls
 * the same twelve fields, and bind must run before any holder code reads them.
 */
package com.pelmetia.chuyouquanquan.view.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

public class OpenTableListHolder$$ViewBinder<T extends OpenTableListHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given description when an id is missing from the layout,
        // so a layout lacking any of these ids fails here rather than later with a null field.
        View view;
        // One lookup serves both the field and the click handler, which is why the message names
        // both.
        view = finder.findRequiredView(source, R.id.serIconIV, "field 'serIconIV' and method 'serIconIV'");
        target.serIconIV = finder.castView(view, R.id.serIconIV, "field 'serIconIV'");
        // The debouncing listener filters rapid repeated clicks, so a double tap does not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.serIconIV();
            }
        });
        view = finder.findRequiredView(source, R.id.serNameTV, "field 'serNameTV' and method 'serNameTV'");
        target.serNameTV = finder.castView(view, R.id.serNameTV, "field 'serNameTV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.serNameTV();
            }
        });
        view = finder.findRequiredView(source, R.id.serIdTV, "field 'serIdTV'");
        target.serIdTV = finder.castView(view, R.id.serIdTV, "field 'serIdTV'");
        view = finder.findRequiredView(source, R.id.serTimeTV, "field 'serTimeTV'");
        target.serTimeTV = finder.castView(view, R.id.serTimeTV, "field 'serTimeTV'");
        view = finder.findRequiredView(source, R.id.serTypeTV, "field 'serTypeTV'");
        target.serTypeTV = finder.castView(view, R.id.serTypeTV, "field 'serTypeTV'");
        // Clicks on the gift-count text go to gift, not to a method named after the field.
        view = finder.findRequiredView(source, R.id.serCardTV, "field 'serCardTV' and method 'gift'");
        target.serCardTV = finder.castView(view, R.id.serCardTV, "field 'serCardTV'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gift();
            }
        });
        // This view is stored without a cast, and its field name preView differs from its id.
        view = finder.findRequiredView(source, R.id.preDownloadView, "field 'preView'");
        target.preView = view;
        view = finder.findRequiredView(source, R.id.downView, "field 'downView'");
        target.downView = finder.castView(view, R.id.downView, "field 'downView'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.tv_state, "field 'tv_state'");
        target.tv_state = finder.castView(view, R.id.tv_state, "field 'tv_state'");
        view = finder.findRequiredView(source, R.id.tv_size, "field 'tv_size'");
        target.tv_size = finder.castView(view, R.id.tv_size, "field 'tv_size'");
        // Button clicks go to download, which drives the holder's whole download state machine.
        view = finder.findRequiredView(source, R.id.btn_download, "field 'btn_download' and method 'download'");
        target.btn_download = finder.castView(view, R.id.btn_download, "field 'btn_download'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.download();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners set on the views stay attached.
        target.serIconIV = null;
        target.serNameTV = null;
        target.serIdTV = null;
        target.serTimeTV = null;
        target.serTypeTV = null;
        target.serCardTV = null;
        target.preView = null;
        target.downView = null;
        target.progressBar = null;
        target.tv_state = null;
        target.tv_size = null;
        target.btn_download = null;
    }
}
