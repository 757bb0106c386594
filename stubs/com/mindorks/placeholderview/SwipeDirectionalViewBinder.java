// Stand-in for the PlaceHolderView library's SwipeDirectionalViewBinder, written for this app: the
// base of the item/*$DirectionalViewBinder classes, with the directional hooks they override.
package com.mindorks.placeholderview;

public abstract class SwipeDirectionalViewBinder<T, F extends SwipePlaceHolderView.FrameView,
        O extends SwipeDirectionalView.SwipeDirectionalOption, D extends SwipeDecor>
        extends SwipeViewBinder<T, F, O, D> {

    protected SwipeDirectionalViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    protected abstract void bindSwipingDirection(SwipeDirection direction);

    protected abstract void bindSwipeInDirectional(SwipeDirection direction);

    protected abstract void bindSwipeOutDirectional(SwipeDirection direction);

    protected abstract void bindSwipeTouch(float xStart, float yStart, float xCurrent, float yCurrent);
}
