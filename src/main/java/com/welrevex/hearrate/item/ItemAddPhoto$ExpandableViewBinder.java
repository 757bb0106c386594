package com.welrevex.hearrate.item;

import com.mindorks.placeholderview.ExpandableViewBinder;
import com.welrevex.hearrate.R;

/**
 * Expandable form of the same item. The trailing constructor flags are fixed at false, and unbind
 * does nothing here.
 */
public
            class ItemAddPhoto$ExpandableViewBinder extends ExpandableViewBinder<ItemAddPhoto, android.view.View> {

                public ItemAddPhoto$ExpandableViewBinder(ItemAddPhoto resolver) {
                    super(resolver, R.layout.item_add_photo, true, false, false);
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
                @Deprecated
                protected void bindAnimation(int animFlag, int childPosition, android.view.View view) {

                }

                @Override
                protected void bindChildPosition(int childPosition) {

                }

                @Override
                protected void bindCollapse(ItemAddPhoto parentResolver) {

                }

                @Override
                protected void bindExpand(ItemAddPhoto parentResolver) {

                }

                @Override
                protected void bindLongClick(ItemAddPhoto resolver, android.view.View l) {

                }

                @Override
                protected void bindParentPosition(int parentPosition) {

                }

                /**
                 * The whole row toggles expand or collapse on click. The image keeps its own
                 * listener from bindClick.
                 */
                @Override
                protected void bindToggle(final ItemAddPhoto resolver, android.view.View l) {


                    l.setOnClickListener(new android.view.View.OnClickListener() {
                                             @Override
                                             public void onClick(android.view.View view) {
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
                protected void bindViewPosition(ItemAddPhoto resolver, int position) {

                }

                @Override
                protected void recycleView() {

                }

                @Override
                protected void resolveView(ItemAddPhoto resolver) {

                }

                @Override
                @Deprecated
                protected void unbind() {

                }


            }
