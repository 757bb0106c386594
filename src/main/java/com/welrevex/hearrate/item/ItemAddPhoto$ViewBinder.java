package com.welrevex.hearrate.item;

import com.mindorks.placeholderview.ViewBinder;
import com.welrevex.hearrate.R;

/**
 * Plain list binder for ItemAddPhoto. It is the base of the load-more binder, so changes here
 * also apply there.
 */
public
            class ItemAddPhoto$ViewBinder extends ViewBinder<ItemAddPhoto, android.view.View> {

                public ItemAddPhoto$ViewBinder(ItemAddPhoto resolver) {
                    super(resolver, R.layout.item_add_photo, true);
                }

                @Override
                protected void bindViews(final ItemAddPhoto resolver, android.view.View l) {

                }

                @Override
                protected void bindClick(final ItemAddPhoto resolver, android.view.View l) {


                    l.findViewById(R.id.item_add_photo_image).setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View v) {
                            resolver.onClickOnImage();
                        }
                    });


                }

                @Override
                protected void bindLongClick(final ItemAddPhoto resolver, android.view.View l) {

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
