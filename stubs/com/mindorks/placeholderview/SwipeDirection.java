// Stand-in for the PlaceHolderView library's SwipeDirection, written for this app: the item
// binders take it as a parameter only, and no view of this stand-in swipes, so it names no direction.
package com.mindorks.placeholderview;

public enum SwipeDirection {
}
