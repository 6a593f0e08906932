/*
 * Holds the behaviour every catalog entry shares: filling a row's views from its SKU data and
 * starting a purchase through the host activity's billing helper. Subclasses set the button label
 * and decide whether a purchase goes ahead, then call these methods. getSkuType sets which details
 * query includes the SKU.
 */
package app.billing.sku;

import app.billing.manager.BillingActivityHost;
import app.billing.manager.BillingHelper;
import app.billing.manager.PurchaseFlow;
import app.helper.AppPrefs;

import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;

/**
 * Describes how an SKU or SKU type should interact with the UI and purchase library.
 */
public abstract class SkuHandler {
    public final BillingActivityHost billingHost;

    public SkuHandler(BillingActivityHost host) {
        billingHost = host;
    }



    /**
     * Subclasses call this first and then set the button label.
     */
    public void bind(SkuRow sku, SkuViewHolder holder) {
        holder.descriptionView.setText(sku.description);
        holder.priceView.setText(sku.price);
        holder.actionButton.setEnabled(true);
    }

    /**
     * Queues a purchase flow for the row's SkuDetails on the helper; the host must be a
     * NewBillingActivity.
     */
    public void purchase(SkuRow sku) {
        final BillingHelper billing = ((NewBillingActivity)billingHost).billingHelper;
        String productId = sku.productId;
        SkuDetails skuDetails = sku.skuDetails;
        billing.execute(new PurchaseFlow(billing, skuDetails));
    }

    /**
     * Marks the app as purchased in preferences, then shows a short toast; no billing call is
     * made.
     */
    public void showAlreadyOwned() {
        AppPrefs.getInstance(((NewBillingActivity)billingHost).billingHelper.context).setPurchased(true);

        // Give the user a generic message
        Toast.makeText(((NewBillingActivity)billingHost).billingHelper.context, R.string.alert_already_purchased, Toast.LENGTH_SHORT).show();
    }

    public abstract String getSkuType();
}
