/*
 * Binds an ItemEditPhoto to a plain list row built from the item_edit_event_photo layout. The
 * binder fills the item's two view fields, hooks their taps to the item's delete and image
 * handlers, and calls onResolved to load the photo. That call relies on the fields already being
 * filled. unbind clears those fields and the binder's references when the binder is nullable. The
 * load-more binder extends this class and inherits all of this behaviour.
 */
package com.welrevex.hearrate.item;

import android.widget.ImageView;

import com.mindorks.placeholderview.ViewBinder;
import com.welrevex.hearrate.R;

public
            class ItemEditPhoto$ViewBinder extends ViewBinder<ItemEditPhoto, android.view.View> {

                public ItemEditPhoto$ViewBinder(ItemEditPhoto resolver) {
                    super(resolver, R.layout.item_edit_event_photo, true);
                }

                @Override
                protected void bindViews(final ItemEditPhoto resolver, android.view.View l) {

                    // A missing id leaves the field null, and the later setVisibility call on
                    // btnDelete then throws.
                    resolver.imageView = (ImageView) l.findViewById(R.id.item_edit_photo_image);
                    resolver.btnDelete = (ImageView) l.findViewById(R.id.item_edit_photo_delete);
                }

                @Override
                protected void bindClick(final ItemEditPhoto resolver, android.view.View l) {


                    // The tap handlers hold the final resolver directly, not the binder's current
                    // resolver.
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
                 * Long presses on the row are ignored.
                 */
                @Override
                protected void bindLongClick(final ItemEditPhoto resolver, android.view.View l) {

                }

                @Override
                protected void bindViewPosition(ItemEditPhoto resolver, int position) {

                }

                @Override
                protected void recycleView() {

                }

                @Override
                protected void resolveView(ItemEditPhoto resolver) {
                    // Loads the photo into the views bound above.
                    resolver.onResolved();
                }

                @Override
                protected void unbind() {
                    ItemEditPhoto resolver = getResolver();
                    boolean nullable = isNullable();
                    // Clearing needs both a held item and a nullable binder; if either is missing,
                    // nothing is released.
                    if(resolver != null && nullable){

                        resolver.imageView = null;
                        resolver.btnDelete = null;
                        resolver.mDisplayImageOptions = null;


                        // After this the binder no longer refers to the item or its animation
                        // resolver.
                        setResolver(null);
                        setAnimationResolver(null);
                    }
                }


            }
