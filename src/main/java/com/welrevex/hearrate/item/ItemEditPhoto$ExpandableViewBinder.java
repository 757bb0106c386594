/*
 * Binds an ItemEditPhoto to an expandable list row built from the item_edit_event_photo layout.
 * bindViews fills the item's imageView and btnDelete, and bindClick routes taps on them to
 * onClickOnDelete and onClickOnImage. resolveView calls onResolved, which loads the photo into
 * those views. bindToggle makes a tap on the row itself switch between expanded and collapsed.
 * Unlike the swipe and plain binders here, this unbind is empty, so this class never clears the
 * item's view fields or image options.
 */
package com.welrevex.hearrate.item;

import android.widget.ImageView;

import com.mindorks.placeholderview.ExpandableViewBinder;
import com.welrevex.hearrate.R;

public
            class ItemEditPhoto$ExpandableViewBinder extends ExpandableViewBinder<ItemEditPhoto, android.view.View> {

                public ItemEditPhoto$ExpandableViewBinder(ItemEditPhoto resolver) {
                    super(resolver, R.layout.item_edit_event_photo, true, false, false);
                }

                @Override
                protected void bindViews(final ItemEditPhoto resolver, android.view.View l) {

                    // These assignments overwrite whatever views the item held before. onResolved
                    // always works on the views that were bound last.
                    resolver.imageView = (ImageView) l.findViewById(R.id.item_edit_photo_image);
                    resolver.btnDelete = (ImageView) l.findViewById(R.id.item_edit_photo_delete);
                }

                @Override
                protected void bindClick(final ItemEditPhoto resolver, android.view.View l) {


                    // Because the delete and photo views get their own click listeners, they
                    // handle their own taps. Those taps therefore do not reach the row's toggle
                    // listener.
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
                 * Deprecated animation hook; it is ignored here.
                 */
                @Override
                @Deprecated
                protected void bindAnimation(int animFlag, int childPosition, android.view.View view) {

                }

                @Override
                protected void bindChildPosition(int childPosition) {

                }

                /**
                 * Expanding or collapsing has no effect on the item's own state or views.
                 */
                @Override
                protected void bindCollapse(ItemEditPhoto parentResolver) {

                }

                @Override
                protected void bindExpand(ItemEditPhoto parentResolver) {

                }

                @Override
                protected void bindLongClick(ItemEditPhoto resolver, android.view.View l) {

                }

                @Override
                protected void bindParentPosition(int parentPosition) {

                }

                @Override
                protected void bindToggle(final ItemEditPhoto resolver, android.view.View l) {


                    // The listener is set on the row's root view, so it replaces any click
                    // listener set on that root earlier.
                    l.setOnClickListener(new android.view.View.OnClickListener() {
                                             @Override
                                             public void onClick(android.view.View view) {
                                                 // The branch depends on the binder's current
                                                 // expanded state: a tap collapses an expanded row
                                                 // and expands a collapsed one.
                                                 if (isExpanded()) {
                                                     collapse();
                                                 } else {
                                                     expand();
                                                 }
                                             }
                                         }
                    );

                }

                @Override
                protected void bindViewPosition(ItemEditPhoto resolver, int position) {

                }

                @Override
                protected void recycleView() {

                }

                @Override
                protected void resolveView(ItemEditPhoto resolver) {
                    // Runs the item's photo load against the views bound in bindViews.
                    resolver.onResolved();
                }

                /**
                 * Nothing is released here, so the item keeps its views, options and listener
                 * targets.
                 */
                @Override
                @Deprecated
                protected void unbind() {

                }


            }
