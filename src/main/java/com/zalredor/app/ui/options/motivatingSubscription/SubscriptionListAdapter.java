/*
 * Shows each PromotionItem of a ProductsResponse as a button labelled with the item's title. A tap
 * passes through the DoubleClickController set on the adapter and, if allowed, reaches the
 * ItemClickListener with the item and its position. The view holder is an inner class, so it reads
 * the adapter's current data, controller and listener when the tap happens.
 */
package com.zalredor.app.ui.options.motivatingSubscription;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalredor.app.R;
import com.zalredor.app.data.model.promotion.PromotionItem;
import com.zalredor.app.remote.model.products.ProductsResponse;
import com.zalredor.app.ui.profilelist.list.click.DoubleClickController;

import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter.SubscriptionViewHolder> {
    private DoubleClickController doubleClickController;

    private ItemClickListener listener;
    private ProductsResponse data;

    public SubscriptionListAdapter(ProductsResponse data, ItemClickListener motivatingListItemClickListener) {
        this.data = data;
        listener = motivatingListItemClickListener;
    }

    public final ProductsResponse getData() {
        return data;
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the row view
     * itself.
     */
    public SubscriptionListAdapter.SubscriptionViewHolder createSubscriptionViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.subscription_list_item, viewGroup, false);
        return new SubscriptionListAdapter.SubscriptionViewHolder(view);
    }

    public void bindSubscriptionViewHolder(SubscriptionListAdapter.SubscriptionViewHolder viewHolder, int position) {
        // The position indexes straight into the items list; only the title is shown.
        PromotionItem item = data.getItems().get(position);

        viewHolder.getButton().setText(item.getTitle());
    }

    public final void setDoubleClickController(DoubleClickController doubleClickController) {
        this.doubleClickController = doubleClickController;
    }

    public final ItemClickListener getListener() {
        return listener;
    }

    @Override
    public int getItemCount() {
        // The count is the size of the items list, so data must hold a list before the adapter is
        // used.
        return data.getItems().size();
    }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder subscriptionViewHolder, int position) {
        bindSubscriptionViewHolder(subscriptionViewHolder, position);
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createSubscriptionViewHolder(viewGroup, viewType);
    }

    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            this.button = itemView.findViewById(R.id.subscriptionBtn);

            this.button.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The controller is read on each click, so one set after the rows were created
                    // still applies.
                    DoubleClickController controller = doubleClickController;
                    Boolean allowed;
                    if (controller != null) allowed = controller.canClick();

                    else allowed = null;

                    if (allowed) {
                        ItemClickListener listener = getListener();

                        // getAdapterPosition is read at click time, so the item matches the row's
                        // current position rather than the position it had when it was bound.
                        PromotionItem item = getData().getItems().get(getAdapterPosition());
                        listener.onItemClick(item, getAdapterPosition());
                    }
                }
            });
        }

        public final Button getButton() {
            return button;
        }
    }

    public interface ItemClickListener {
        void onItemClick(PromotionItem item, int position);
    }
}
