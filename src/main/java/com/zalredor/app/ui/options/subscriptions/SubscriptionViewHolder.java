/*
 * Binds one subscription row, whose root view is a Button with a GradientDrawable background. It
 * highlights the selected product and forwards taps to the listener.
 */
package com.zalredor.app.ui.options.subscriptions;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.zalredor.app.R;

class SubscriptionViewHolder extends RecyclerView.ViewHolder {

    SubscriptionViewHolder(View itemView) { super(itemView); }

    private static void onItemClick(OnSubscriptionClickListener listener,
                                              SubscriptionItem item,
                                              View view) {

        // A null listener makes taps do nothing.
        if (listener != null) listener.onClicked(item);
    }

    void bind(SubscriptionItem item, OnSubscriptionClickListener listener, String selectedProductId) {

        // The casts require the row layout's root to be a Button whose background is a
        // GradientDrawable, or they throw ClassCastException.
        Button btn = (Button) itemView;
        btn.setText(item.getTitle());
        GradientDrawable btnShape = (GradientDrawable) btn.getBackground();
        // MULTIPLY tints the shape with the chosen color. Each branch sets both the text color and
        // the tint, so a recycled row loses any earlier highlight.
        if(selectedProductId != null && selectedProductId.equals(item.getProductId())){
            btn.setTextColor(itemView.getContext().getResources().getColor(R.color.purchased_purchase));
            btnShape.setColorFilter(itemView.getContext().getResources().getColor(R.color.purchased_purchase), PorterDuff.Mode.MULTIPLY);
        }else {
            btnShape.setColorFilter(itemView.getContext().getResources().getColor(R.color.option_button_color), PorterDuff.Mode.MULTIPLY);
            btn.setTextColor(itemView.getContext().getResources().getColor(R.color.option_button_color));
        }
        // Each bind replaces the previous click listener with one that captures the current item.
        btn.setOnClickListener(view -> onItemClick(listener, item, view));

    }
}
