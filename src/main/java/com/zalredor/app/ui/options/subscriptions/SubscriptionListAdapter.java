/*
 * Holds the subscription list for a RecyclerView and binds each row with the shared click listener
 * and the currently selected product id. Replacing the list goes through DiffUtil, so only changed
 * rows are notified.
 */
package com.zalredor.app.ui.options.subscriptions;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalredor.app.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionViewHolder> {

    private List<SubscriptionItem> items = new ArrayList<>();

    private OnSubscriptionClickListener listener;

    /**
     * Rows whose product id equals this value are drawn in the purchased color. Changing it does
     * not refresh rows that are already visible.
     */
    private String selectedProductId;

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.subscription_list_item,
                parent,
                false);
        return new SubscriptionViewHolder(itemView);
    }

    public SubscriptionListAdapter() {}

    public void setOnClickListener(OnSubscriptionClickListener listener) { this.listener = listener; }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder holder, int position) {
        holder.bind(items.get(position), listener, selectedProductId);
    }

    public void setSelectedProductId(String productId) {
        this.selectedProductId = productId;
    }

    public void setItems(List<SubscriptionItem> items) {
        // The diff is computed against the old list before the field is replaced, and the updates
        // are dispatched afterwards, so the adapter already reports the new size while applying
        // them. The passed list is stored as is, so later changes to it bypass the diff.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SubscriptionDiffCallback(this.items, items));
        this.items = items;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
