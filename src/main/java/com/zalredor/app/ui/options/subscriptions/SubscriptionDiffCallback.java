/*
 * Compares an old and a new subscription list for DiffUtil so the adapter only updates rows that
 * changed.
 */
package com.zalredor.app.ui.options.subscriptions;

import android.support.v7.util.DiffUtil;

import java.util.List;

class SubscriptionDiffCallback extends DiffUtil.Callback
{
    private List<SubscriptionItem> oldItems;
    private List<SubscriptionItem> newItems;

    SubscriptionDiffCallback(List<SubscriptionItem> oldItems, List<SubscriptionItem> newItems)
    {
        this.oldItems = oldItems;

        this.newItems = newItems;

    }

    @Override
    public int getOldListSize()
    {
        return oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
        // Two rows are the same entry when their product ids match. The old item's product id must
        // not be null, or equals throws.
        return oldItems.get(oldItemPosition).getProductId().equals(
                newItems.get(newItemPosition).getProductId());
    }

    @Override
    public int getNewListSize()
    {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
        // Contents count as unchanged only when both product id and title match. A title change
        // therefore rebinds the row, while a change in any other field, such as price, does not.
        return oldItems.get(oldItemPosition).getProductId().equals(
                newItems.get(newItemPosition).getProductId()) &&
                oldItems.get(oldItemPosition).getTitle().equals(
                        newItems.get(newItemPosition).getTitle());
    }
}
