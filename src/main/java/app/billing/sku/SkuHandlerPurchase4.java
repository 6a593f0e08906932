/*
 * Handles one in-app SKU whose owned state is the host activity's purchase4Done flag, read again
 * on every bind and every tap.
 */
package app.billing.sku;

import app.billing.manager.BillingActivityHost;

import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.google.billingmodule.NewBillingActivity;

public class SkuHandlerPurchase4 extends SkuHandler {
    public SkuHandlerPurchase4(BillingActivityHost host) {
        super(host);
    }

    @Override
    public void bind(SkuRow sku, SkuViewHolder holder) {
        super.bind(sku, holder);
        // An owned SKU gets the owned label, yet the button stays enabled.
        final int textId = (((NewBillingActivity)billingHost).purchase4Done) ? R.string.button_own : R.string.button_buy;
        holder.actionButton.setText(textId);
    }

    @Override
    public void purchase(SkuRow sku) {
        // Once owned, a tap gives the already-owned message instead of a second purchase flow.
        if (((NewBillingActivity)billingHost).purchase4Done) {
            showAlreadyOwned();
        } else {
            super.purchase(sku);
        }
    }

    @Override
    public String getSkuType() {
        return "inapp";
    }
}
