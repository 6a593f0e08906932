/*
 * Decorator for a product-details listener: the client's answer is reposted to the main looper
 * before the wrapped listener sees it.
 */
package app.billing.manager;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Hands the details answer to the wrapped listener on the main thread, where it may touch views.
 */
public final class SkuDetailsResponseWrapper implements SkuDetailsResponseListener {
    public final SkuDetailsResponseListener listener;

    public SkuDetailsResponseWrapper(SkuDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        // A new Handler is made for each answer; result and list are passed on unchanged, after
        // this call returns.
        new Handler(Looper.getMainLooper()).post(() -> listener.onSkuDetailsResponse(result, skuDetailsList));
    }
}
