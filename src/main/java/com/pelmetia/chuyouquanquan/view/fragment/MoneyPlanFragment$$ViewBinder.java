/*
 * Looks up each view that MoneyPlanFragment uses by resource id, casts it to its widget type and
 * stores it in the fragment's package-visible fields. It then attaches click listeners that
 * forward taps on the three invite buttons to the fragment's methods. bind must run on the
 * inflated layout before the fragment reads any of these fields. unbind later drops the field
 * references. Each lookup passes a field or method label, and ButterKnife uses that label in its
 * error if the required view is missing from the layout.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelmetia.chuyouquanquan.R;

/**
 * Typed on the fragment subclass, so every field assignment below needs those fields to be at
 * least package-visible.
 */
public class MoneyPlanFragment$$ViewBinder<T extends MoneyPlanFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable, reused for every lookup.
        View view;
        view = finder.findRequiredView(source, R.id.coinCountTV, "field 'coinCountTV'");
        target.coinCountTV = (TextView) finder.castView(view, R.id.coinCountTV, "field 'coinCountTV'");
        view = finder.findRequiredView(source, R.id.userCountTV, "field 'userCountTV'");
        target.userCountTV = (TextView) finder.castView(view, R.id.userCountTV, "field 'userCountTV'");
        view = finder.findRequiredView(source, R.id.ll_rank, "field 'll_rank'");
        // The rank container is kept as a plain View with no cast, since the fragment only toggles
        // its visibility.
        target.ll_rank =  view;
        view = finder.findRequiredView(source, R.id.img_head_1, "field 'img_head_1'");
        target.img_head_1 = (ImageView) finder.castView(view, R.id.img_head_1, "field 'img_head_1'");
        view = finder.findRequiredView(source, R.id.img_head_2, "field 'img_head_2'");
        target.img_head_2 = (ImageView) finder.castView(view, R.id.img_head_2, "field 'img_head_2'");
        view = finder.findRequiredView(source, R.id.img_head_3, "field 'img_head_3'");
        target.img_head_3 = (ImageView) finder.castView(view, R.id.img_head_3, "field 'img_head_3'");
        view = finder.findRequiredView(source, R.id.tv_name_1, "field 'tv_name_1'");
        target.tv_name_1 = (TextView) finder.castView(view, R.id.tv_name_1, "field 'tv_name_1'");
        view = finder.findRequiredView(source, R.id.tv_name_2, "field 'tv_name_2'");
        target.tv_name_2 = (TextView) finder.castView(view, R.id.tv_name_2, "field 'tv_name_2'");
        view = finder.findRequiredView(source, R.id.tv_name_3, "field 'tv_name_3'");
        target.tv_name_3 = (TextView) finder.castView(view, R.id.tv_name_3, "field 'tv_name_3'");
        view = finder.findRequiredView(source, R.id.tv_gold_1, "field 'tv_gold_1'");
        target.tv_gold_1 = (TextView) finder.castView(view, R.id.tv_gold_1, "field 'tv_gold_1'");
        view = finder.findRequiredView(source, R.id.tv_gold_2, "field 'tv_gold_2'");
        target.tv_gold_2 = (TextView) finder.castView(view, R.id.tv_gold_2, "field 'tv_gold_2'");
        view = finder.findRequiredView(source, R.id.tv_gold_3, "field 'tv_gold_3'");
        target.tv_gold_3 = (TextView) finder.castView(view, R.id.tv_gold_3, "field 'tv_gold_3'");
        // The three button ids get listeners but no fields, which is why unbind has nothing to
        // clear for them.
        view = finder.findRequiredView(source, R.id.inviteIntro, "method 'inviteIntro'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.inviteIntro();
                    }
                });
        view = finder.findRequiredView(source, R.id.inviteBtn, "method 'inviteBtn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.inviteBtn();
                    }
                });
        view = finder.findRequiredView(source, R.id.inviteRecordBtn, "method 'inviteRecordBtn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.inviteRecordBtn();
                    }
                });
    }

    /**
     * Nulls only the stored fields. The click listeners stay on their views and still reference
     * the target until those views are discarded.
     */
    @Override
    public void unbind(T target) {
        target.coinCountTV = null;
        target.userCountTV = null;

        // Clearing ll_rank here matters because setRankValue writes to it whenever invite data
        // arrives.
        target.ll_rank = null;
        target.img_head_1 = null;
        target.img_head_2 = null;
        target.img_head_3 = null;
        target.tv_name_1 = null;
        target.tv_name_2 = null;
        target.tv_name_3 = null;
        target.tv_gold_1 = null;
        target.tv_gold_2 = null;
        target.tv_gold_3 = null;
    }
}
