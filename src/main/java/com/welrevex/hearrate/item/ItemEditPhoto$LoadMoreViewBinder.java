/*
 * Reuses all of the plain ItemEditPhoto view binding and adds a load-more callback that does
 * nothing, so a load-more event leaves the item unchanged.
 */
package com.welrevex.hearrate.item;

import com.mindorks.placeholderview.LoadMoreCallbackBinder;

public
            class ItemEditPhoto$LoadMoreViewBinder extends ItemEditPhoto$ViewBinder implements LoadMoreCallbackBinder<ItemEditPhoto> {

                public ItemEditPhoto$LoadMoreViewBinder(ItemEditPhoto resolver) {
                    super(resolver);
                }

                @Override
                public void bindLoadMore(ItemEditPhoto resolver) {

                }


            }
