/*
 * Turns a product-details answer into SkuRow items on the fragment's adapter, then attaches the
 * adapter and the spacing decoration to the fragment's RecyclerView and ends the loading state.
 * Because it touches views it must run on the main thread, which SkuDetailsResponseWrapper
 * provides.
 */
package app.billing.ui;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welronor.mp3converter.videotomp3.R;

import java.util.ArrayList;
import java.util.List;

import app.billing.sku.SkuRow;
import app.helper.AppUtils;

/**
 * Fills the fragment's list with the queried products: a header row (viewType 0), then one row for
 * each product (viewType 1). With no products or an error, the fragment shows its error text.
 */
public final class SkuDetailsCallback implements SkuDetailsResponseListener {
    public final AcquireFragment fragment;
    public final String skuType;

    /**
     * The supported types and the last argument (AcquireFragment passes null) are not used.
     */
    public SkuDetailsCallback(AcquireFragment fragment, String skuType, List<String> supportedTypes, Runnable unused) {
        this.fragment = fragment;
        this.skuType = skuType;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
        // An OK answer with an empty list counts as a failure too, so a header is never shown
        // without products.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                && skuDetailsList != null && !skuDetailsList.isEmpty()) {
            List<SkuRow> rows = new ArrayList<>();
            // SkuRow reads a SkuDetails; the header takes the first product's and shows its own title.
            SkuRow header = new SkuRow(skuDetailsList.get(0), 0, skuType);
            Context context = fragment.skuList.getContext();
            header.title = context.getString(R.string.billing_header_inapp);
            rows.add(header);
            for (SkuDetails details : skuDetailsList) {
                rows.add(new SkuRow(details, 1, skuType));
            }
            // The rows replace the adapter's list before the adapter is attached, so its first
            // layout already sees them.
            fragment.adapter.skus = rows;
            // The decoration receives the adapter and two sizes: 16 dp and 8 dp, converted to
            // pixels for this screen's density.
            fragment.skuList.addItemDecoration(new SkuSpacingDecoration(fragment.adapter,
                    AppUtils.dpToPx(16, context), AppUtils.dpToPx(8, context)));
            fragment.skuList.setAdapter(fragment.adapter);
            // Loading is cleared only on this path; a failure calls showError instead.
            fragment.setLoading(false);
        } else {
            fragment.showError();
        }
    }
}
