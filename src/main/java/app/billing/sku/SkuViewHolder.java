/*
 * Caches the price, description and action button views of one inflated row. When the layout has
 * an action button, it attaches a RowClickListener that holds this holder and the given listener.
 */
package app.billing.sku;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welronor.mp3converter.videotomp3.R;

public final class SkuViewHolder extends RecyclerView.ViewHolder {
    public TextView descriptionView;
    public Button actionButton;
    public TextView priceView;

    public interface RowListener {
    }

    public SkuViewHolder(View itemView, RowListener listener) {
        super(itemView);
        this.priceView = itemView.findViewById(R.id.price);
        this.descriptionView = itemView.findViewById(R.id.description);
        this.actionButton = itemView.findViewById(R.id.state_button);
        // A layout without the state_button id gets no click listener, because findViewById
        // returns null for it.
        if (this.actionButton != null) {
            this.actionButton.setOnClickListener(new RowClickListener(this, listener));
        }

    }

}
