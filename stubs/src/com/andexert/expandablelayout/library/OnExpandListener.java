/*
 * Stand-in for com.andexert.expandablelayout.library.OnExpandListener (ExpandableLayout; the
 * served traex 1.3 has no expand listener): told when the layout opens or closes.
 */
package com.andexert.expandablelayout.library;

public interface OnExpandListener {
    void onExpand(boolean isExpand);
}
