// Stand-in for the PlaceHolderView library's ExpandableViewBinder, written for this app: the base of
// the item/*$ExpandableViewBinder classes; expand and collapse keep the state and call their hooks.
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ExpandableViewBinder<T, V extends View> extends ViewBinder<T, V> {

    private boolean expanded;

    protected ExpandableViewBinder(T resolver, int layoutId, boolean nullable, boolean isParent,
                                   boolean isSingleTop) {
        // Rows stand alone in this stand-in: there are no parent or child rows to group.
        super(resolver, layoutId, nullable);
    }

    protected boolean isExpanded() {
        return expanded;
    }

    protected void expand() {
        expanded = true;
        bindExpand(getResolver());
    }

    protected void collapse() {
        expanded = false;
        bindCollapse(getResolver());
    }

    protected abstract void bindExpand(T resolver);

    protected abstract void bindCollapse(T resolver);

    protected abstract void bindParentPosition(int parentPosition);

    protected abstract void bindChildPosition(int childPosition);

    protected abstract void bindToggle(T resolver, V view);
}
