/*
 * Holds one list row: the billing library's SkuDetails, copies of its id, title, price and
 * description for binding, and the view type the adapter uses to pick a header or item layout.
 */
package app.billing.sku;

import com.android.billingclient.api.SkuDetails;

public class SkuRow {
    public int viewType;
    public String productId;
    public SkuDetails skuDetails;
    public String purchaseType;
    public String title;
    public String price;
    public String description;
    public SkuRow(SkuDetails skuDetails, int viewType, String purchaseType) {
        productId = skuDetails.getSku();
        title = skuDetails.getTitle();
        price = skuDetails.getPrice();
        description = skuDetails.getDescription();
        this.viewType = viewType;
        this.purchaseType = purchaseType;
        this.skuDetails = skuDetails;
    }
}
