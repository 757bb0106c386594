// Stand-in for the PlaceHolderView library's SwipeDecor, written for this app: only the type the
// item/*$SwipeViewBinder and *$DirectionalViewBinder classes name; the app shows no swipe stack.
package com.mindorks.placeholderview;

public class SwipeDecor {
}
