/*
 * Binds MyGameFragment's list, empty-state view and layout footer with its label from the fragment
 * layout into the fragment's fields. unbind clears them again.
 */
package com.pelmetia.chuyouquanquan.view.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelmetia.chuyouquanquan.R;

public class MyGameFragment$$ViewBinder<T extends MyGameFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field is named listView, but the layout id it is looked up by is myGameLV.
        view = finder.findRequiredView(source, R.id.myGameLV, "field 'listView'");
        target.listView = (ListView) finder.castView(view, R.id.myGameLV, "field 'listView'");
        view = finder.findRequiredView(source, R.id.emptyTipView, "field 'emptyTipView'");
        target.emptyTipView =  view;
        // This footer lives in the fragment layout itself, separate from the footer the fragment
        // inflates and adds to the list.
        view = finder.findRequiredView(source, R.id.footer, "field 'myGameFooter1'");
        target.myGameFooter1 =  view;
        view = finder.findRequiredView(source, R.id.footerTV, "field 'footerTV1'");
        target.footerTV1 = (TextView) finder.castView(view, R.id.footerTV, "field 'footerTV1'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.emptyTipView = null;

        target.myGameFooter1 = null;
        target.footerTV1 = null;
    }
}
