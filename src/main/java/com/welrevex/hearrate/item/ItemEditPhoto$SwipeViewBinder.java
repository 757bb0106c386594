/*
 * Binds an ItemEditPhoto to a swipe card built from the item_edit_event_photo layout. bindViews
 * copies the photo and delete views into the item, and bindClick forwards taps on them to the
 * item's delete and image handlers. resolveView calls onResolved, which needs those fields to be
 * already set. All swipe-state hooks are empty, so a swipe in, out or cancel has no effect on the
 * item. unbind clears the item's fields and the binder's references, but only for a nullable
 * binder.
 */
package com.welrevex.hearrate.item;

import android.widget.ImageView;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView.FrameView;
import com.mindorks.placeholderview.SwipePlaceHolderView.SwipeOption;
import com.mindorks.placeholderview.SwipeViewBinder;
import com.welrevex.hearrate.R;

public
            class ItemEditPhoto$SwipeViewBinder extends SwipeViewBinder<ItemEditPhoto, FrameView, SwipeOption, SwipeDecor> {

                public ItemEditPhoto$SwipeViewBinder(ItemEditPhoto resolver) {
                    super(resolver, R.layout.item_edit_event_photo, true);
                }

                @Override
                protected void bindViews(final ItemEditPhoto resolver, FrameView l) {

                    // Lookups go through the card's FrameView. A missing id leaves the field null,
                    // and onResolved later throws on btnDelete.
                    resolver.imageView = (ImageView) l.findViewById(R.id.item_edit_photo_image);
                    resolver.btnDelete = (ImageView) l.findViewById(R.id.item_edit_photo_delete);
                }

                @Override
                protected void bindClick(final ItemEditPhoto resolver, FrameView l) {


                    // The delete and image taps reach the item through final captures of resolver,
                    // independent of the binder's current resolver.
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
                 * Long presses, and every swipe event below, are left unhandled.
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
                protected void bindSwipeInState() {

                }

                @Override
                protected void bindSwipeOut(ItemEditPhoto resolver) {

                }

                @Override
                protected void bindSwipeOutState() {

                }

                /**
                 * The swiped FrameView is passed in but not used.
                 */
                @Override
                protected void bindSwipeView(FrameView view) {

                }

                @Override
                protected void bindViewPosition(ItemEditPhoto resolver, int position) {

                }

                @Override
                protected void recycleView() {

                }

                @Override
                protected void resolveView(ItemEditPhoto resolver) {
                    // Shows the photo, or the cleared state, through the views stored during
                    // bindViews.
                    resolver.onResolved();
                }

                @Override
                protected void unbind() {
                    ItemEditPhoto resolver = getResolver();
                    boolean nullable = isNullable();
                    // A binder that is not nullable skips all clearing, so the item keeps its
                    // views and options.
                    if(resolver != null && nullable){

                        resolver.imageView = null;
                        resolver.btnDelete = null;
                        // After this, onResolved on the same item fails on btnDelete until
                        // bindViews runs again.
                        resolver.mDisplayImageOptions = null;


                        // Releases the binder's hold on the item and on its animation resolver.
                        setResolver(null);
                        setAnimationResolver(null);
                    }
                }


            }
