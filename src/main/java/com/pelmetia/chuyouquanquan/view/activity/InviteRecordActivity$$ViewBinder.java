/*
 * Looks up InviteRecordActivity's four required views by id in source and casts each into its
 * field; a missing id fails with the description given. No click handlers are set, and unbind
 * nulls the same four fields so the activity's views are not held after unbinding.
 */
package com.pelmetia.chuyouquanquan.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class InviteRecordActivity$$ViewBinder<T extends InviteRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.inviteIntegralTV, "field 'inviteIntegralTV'");
    target.inviteIntegralTV = finder.castView(view, R.id.inviteIntegralTV, "field 'inviteIntegralTV'");
    view = finder.findRequiredView(source, R.id.userCountTV, "field 'userCountTV'");
    target.userCountTV = finder.castView(view, R.id.userCountTV, "field 'userCountTV'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    // empty is bound like the others, so it must be present in the layout.
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
  }

  @Override public void unbind(T target) {
    target.inviteIntegralTV = null;
    target.userCountTV = null;
    target.recyclerView = null;
    target.empty = null;
  }
}
