/*
 * Binds an ItemEditPhoto to a directional swipe card built from the item_edit_event_photo layout.
 * bindViews stores the photo and delete ImageViews in the item's package-private fields. bindClick
 * sends taps on those views to onClickOnDelete and onClickOnImage. resolveView then calls
 * onResolved, which reads the same fields, so the binding step has to run before it. Every swipe,
 * touch, direction and position hook is empty, so swiping never changes the item, and unbind is
 * the only place that clears what bindViews set up.
 */
package com.welrevex.hearrate.item;

import android.widget.ImageView;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView.SwipeDirectionalOption;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView.FrameView;
import com.welrevex.hearrate.R;

public
            class ItemEditPhoto$DirectionalViewBinder extends SwipeDirectionalViewBinder<ItemEditPhoto, FrameView, SwipeDirectionalOption, SwipeDecor> {

                public ItemEditPhoto$DirectionalViewBinder(ItemEditPhoto resolver) {
                    super(resolver, R.layout.item_edit_event_photo, true);
                }

                @Override
                protected void bindViews(final ItemEditPhoto resolver, FrameView l) {

                    // Both lookups search the card's FrameView. If the layout has no view with one
                    // of these ids, that field stays null, and onResolved then fails when it calls
                    // setVisibility on btnDelete.
                    resolver.imageView = (ImageView) l.findViewById(R.id.item_edit_photo_image);
                    resolver.btnDelete = (ImageView) l.findViewById(R.id.item_edit_photo_delete);
                }

                @Override
                protected void bindClick(final ItemEditPhoto resolver, FrameView l) {


                    // The anonymous listeners capture the final resolver, so they keep calling
                    // that item even after unbind has dropped the binder's own reference to it.
                    l.findViewById(R.id.item_edit_photo_delete).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View v) {
                            resolver.onClickOnDelete();
                        }
                    });

                    l.findViewById(R.id.item_edit_photo_image).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View v) {
                            resolver.onClickOnImage();
                        }
                    });


                }

                /**
                 * Long presses are ignored on this card. Any reaction to them, or to the swipe
                 * events below, has to be written into these empty overrides.
                 */
                @Override
                protected void bindLongClick(final ItemEditPhoto resolver, FrameView l) {

                }

                @Override
                protected void bindSwipeCancelState() {

                }

                @Override
                protected void bindSwipeHead(ItemEditPhoto resolver) {

                }

                @Override
                protected void bindSwipeIn(ItemEditPhoto resolver) {

                }

                @Override
                protected void bindSwipeInDirectional(SwipeDirection swipeDirection) {

                }

                @Override
                protected void bindSwipeInState() {

                }

                @Override
                protected void bindSwipeOut(ItemEditPhoto resolver) {

                }

                @Override
                protected void bindSwipeOutDirectional(SwipeDirection swipeDirection) {

                }

                @Override
                protected void bindSwipeOutState() {

                }

                /**
                 * Receives the touch position and its deltas while the card is dragged. Nothing
                 * here uses them.
                 */
                @Override
                protected void bindSwipeTouch(float x, float y, float dx, float dy) {

                }

                @Override
                protected void bindSwipeView(FrameView view) {

                }

                @Override
                protected void bindSwipingDirection(SwipeDirection swipeDirection) {

                }

                @Override
                protected void bindViewPosition(ItemEditPhoto resolver, int position) {

                }

                @Override
                protected void recycleView() {

                }

                @Override
                protected void resolveView(ItemEditPhoto resolver) {
                    // Loads the photo and sets the delete button's visibility, using the views
                    // that bindViews stored on the item.
                    resolver.onResolved();
                }

                @Override
                protected void unbind() {
                    ItemEditPhoto resolver = getResolver();
                    boolean nullable = isNullable();
                    // Clearing runs only when the binder still holds an item and was created as
                    // nullable. Otherwise the item keeps its view references and image options
                    // after unbind.
                    if(resolver != null && nullable){

                        resolver.imageView = null;
                        resolver.btnDelete = null;
                        // Once this runs, btnDelete is null, so calling onResolved on the item
                        // again would throw unless bindViews has run first.
                        resolver.mDisplayImageOptions = null;


                        // Drops the binder's links to the item and to its animation resolver.
                        setResolver(null);
                        setAnimationResolver(null);
                    }
                }


            }
