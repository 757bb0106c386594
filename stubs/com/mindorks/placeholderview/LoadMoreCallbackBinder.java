// Stand-in for the PlaceHolderView library's LoadMoreCallbackBinder, written for this app: the
// callback the item/*$LoadMoreViewBinder classes implement.
package com.mindorks.placeholderview;

public interface LoadMoreCallbackBinder<T> {
    void bindLoadMore(T resolver);
}
