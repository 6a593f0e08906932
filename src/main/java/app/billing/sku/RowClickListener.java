/*
 * Turns a tap on a row's action button into a purchase request: the holder's adapter position
 * picks the row, and the catalog handler keyed by that row's product id decides what happens.
 */
package app.billing.sku;

import app.billing.ui.SkuAdapter;

import android.view.View;

public final class RowClickListener implements View.OnClickListener {
    public final SkuViewHolder holder;
    public final SkuViewHolder.RowListener listener;

    @Override
    public final void onClick(View view) {
        int position = holder.getAdapterPosition();
        // The casts require the listener to be a SkuController whose host is a SkuAdapter.
        SkuController controller = (SkuController) listener;
        SkuRow sku = ((SkuAdapter)controller.host).getSku(position);
        if (sku != null) {
            controller.catalog.handlers.get(sku.productId).purchase(sku);
        }

    }

    public RowClickListener(SkuViewHolder holder, SkuViewHolder.RowListener listener) {
        this.holder = holder;
        this.listener = listener;
    }
}
