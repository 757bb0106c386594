// Stand-in for the PlaceHolderView library's SwipeDirectionalView, written for this app: only the
// option type that the item/*$DirectionalViewBinder classes name.
package com.mindorks.placeholderview;

public final class SwipeDirectionalView {

    private SwipeDirectionalView() {
    }

    public static class SwipeDirectionalOption extends SwipePlaceHolderView.SwipeOption {
    }
}
