package app.billing.ui;

import app.billing.sku.SkuListHost;
import app.billing.sku.SkuRow;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds vertical gaps between rows. Header rows (viewType 0) get topSpacing above them and ordinary
 * rows get bottomSpacing below. The last row gets topSpacing below.
 */
public class SkuSpacingDecoration extends RecyclerView.ItemDecoration {
    public final SkuListHost adapter;
    public final int topSpacing;
    public final int bottomSpacing;

    public SkuSpacingDecoration(SkuListHost skuListHost, int topSpacing, int bottomSpacing) {
        this.adapter = skuListHost;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
            @NonNull View view,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int position;
        if (holder != null) {
            position = holder.getAbsoluteAdapterPosition();
        } else {
            position = RecyclerView.NO_POSITION;
        }
        // A row that is leaving the list has no position, and getSku gives null while the adapter
        // has no rows: neither gets spacing.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The host must be a SkuAdapter.
        final SkuRow sku = ((SkuAdapter)adapter).getSku(position);
        if (sku == null) {
            return;
        }

        // Header rows get a top spacing
        if (sku.viewType == 0) {
            outRect.top = topSpacing;
        }

        // This is the last item, add a bottom spacing
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = topSpacing;
        } else {
            outRect.bottom = bottomSpacing;
        }
    }
}
