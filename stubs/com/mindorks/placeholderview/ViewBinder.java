// Stand-in for the PlaceHolderView library's ViewBinder, written for this app: the base of the
// checked-in item/*$ViewBinder classes. PlaceHolderView drives its hooks as a row is bound and let go.
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ViewBinder<T, V extends View> {

    private T resolver;
    private final int layoutId;
    private final boolean nullable;

    protected ViewBinder(T resolver, int layoutId, boolean nullable) {
        this.resolver = resolver;
        this.layoutId = layoutId;
        this.nullable = nullable;
    }

    int getLayoutId() {
        return layoutId;
    }

    protected T getResolver() {
        return resolver;
    }

    public void setResolver(T resolver) {
        this.resolver = resolver;
    }

    protected boolean isNullable() {
        return nullable;
    }

    /** Rows are not animated by this stand-in; the binders clear the resolver here on unbind. */
    public void setAnimationResolver(Object animationResolver) {
    }

    protected void bindAnimation(int duration, int offset, V view) {
    }

    protected abstract void bindViews(T resolver, V view);

    protected abstract void bindClick(T resolver, V view);

    protected abstract void bindLongClick(T resolver, V view);

    protected abstract void bindViewPosition(T resolver, int position);

    protected abstract void resolveView(T resolver);

    protected abstract void recycleView();

    protected abstract void unbind();
}
