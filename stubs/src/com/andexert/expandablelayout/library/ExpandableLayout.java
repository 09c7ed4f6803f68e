/*
 * Stand-in for com.andexert.expandablelayout.library.ExpandableLayout (the served traex 1.3 has no
 * setOnExpandListener). A vertical LinearLayout: its first child in XML is the header, its second
 * the content. The content starts hidden; a click on the header shows or hides it, and
 * OnExpandListener hears each change. It takes no attributes of its own.
 */
package com.andexert.expandablelayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout {

    private View contentLayout;
    private boolean isOpened;
    private OnExpandListener onExpandListener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View headerLayout = getChildAt(0);
        contentLayout = getChildAt(1);
        contentLayout.setVisibility(GONE);
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpened(!isOpened);
            }
        });
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Closes the content; nothing happens when it is already closed.
     */
    public void hide() {
        setOpened(false);
    }

    private void setOpened(boolean opened) {
        if (opened == isOpened) {
            return;
        }
        isOpened = opened;
        // Here the content shows or hides at once, while the library's ExpandableLayout animates
        // it open and shut.
        contentLayout.setVisibility(opened ? VISIBLE : GONE);
        if (onExpandListener != null) {
            onExpandListener.onExpand(opened);
        }
    }
}
