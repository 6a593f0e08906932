/*
 * Adapts the skus list for display. View type 0 inflates the header layout and any other type
 * inflates the item layout. Item rows are then finished by the catalog handler for their product
 * id. Holders of both kinds are wired to the controller, so controller must be set before rows are
 * created.
 */
package app.billing.ui;

import app.billing.sku.SkuController;
import app.billing.sku.SkuListHost;
import app.billing.sku.SkuRow;
import app.billing.sku.SkuViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welronor.mp3converter.videotomp3.R;

import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter
        implements SkuListHost {

    public List<SkuRow> skus;
    public SkuController controller;

    @Nullable
    public SkuRow getSku(int position) {
        if (skus != null && skus.size() > 0) {
            return skus.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return skus == null ? 0 : skus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list reports type 0, the header type, though getItemCount is then 0.
        return skus == null ? 0 : skus.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final SkuViewHolder holder = (SkuViewHolder) viewHolder;
        SkuRow sku = getSku(i);
        if (sku != null) {
            holder.descriptionView.setText(sku.title);
            // Header rows only show the title
            if (sku.viewType != 0) {
                // Item rows need a catalog handler for their product id, and its base bind
                // replaces the title set above with the SKU description.
                controller.catalog.handlers.get(sku.productId).bind(sku, holder);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SkuViewHolder holder;
        if (viewType == 0) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.sku_details_row_header, parent, false);
            holder = new SkuViewHolder(item, controller);
        } else {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.sku_details_row, parent, false);
            holder = new SkuViewHolder(item, controller);
        }
        return holder;
    }
}
