package com.welrevex.hearrate.item;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView.SwipeDirectionalOption;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView.FrameView;
import com.welrevex.hearrate.R;

/**
 * Binds ItemAddPhoto into a swipe-directional card. Only the click and unbind do anything; every
 * swipe hook is left empty.
 */
public
            class ItemAddPhoto$DirectionalViewBinder extends SwipeDirectionalViewBinder<ItemAddPhoto, FrameView, SwipeDirectionalOption, SwipeDecor> {

                public ItemAddPhoto$DirectionalViewBinder(ItemAddPhoto resolver) {
                    super(resolver, R.layout.item_add_photo, true);
                }

                @Override
                protected void bindViews(final ItemAddPhoto resolver, FrameView l) {

                }

                @Override
                protected void bindClick(final ItemAddPhoto resolver, FrameView l) {


                    l.findViewById(R.id.item_add_photo_image).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View v) {
                            resolver.onClickOnImage();
                        }
                    });


                }

                @Override
                protected void bindLongClick(final ItemAddPhoto resolver, FrameView l) {

                }

                @Override
                protected void bindSwipeCancelState() {

                }

                @Override
                protected void bindSwipeHead(ItemAddPhoto resolver) {

                }

                @Override
                protected void bindSwipeIn(ItemAddPhoto resolver) {

                }

                @Override
                protected void bindSwipeInDirectional(SwipeDirection swipeDirection) {

                }

                @Override
                protected void bindSwipeInState() {

                }

                @Override
                protected void bindSwipeOut(ItemAddPhoto resolver) {

                }

                @Override
                protected void bindSwipeOutDirectional(SwipeDirection swipeDirection) {

                }

                @Override
                protected void bindSwipeOutState() {

                }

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
                protected void bindViewPosition(ItemAddPhoto resolver, int position) {

                }

                @Override
                protected void recycleView() {

                }

                @Override
                protected void resolveView(ItemAddPhoto resolver) {

                }

                @Override
                protected void unbind() {
                    ItemAddPhoto resolver = getResolver();
                    boolean nullable = isNullable();
                    if(resolver != null && nullable){

                        setResolver(null);
                        setAnimationResolver(null);
                    }
                }


            }
