package com.welrevex.hearrate.item;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

/**
 * Load-more form of the plain binder. It inherits all binding, and its bindLoadMore callback does
 * nothing.
 */
public
            class ItemAddPhoto$LoadMoreViewBinder extends ItemAddPhoto$ViewBinder implements LoadMoreCallbackBinder<ItemAddPhoto> {

                public ItemAddPhoto$LoadMoreViewBinder(ItemAddPhoto resolver) {
                    super(resolver);
                }

                @Override
                public void bindLoadMore(ItemAddPhoto resolver) {

                }


            }
