package app.billing.sku;

import app.billing.manager.BillingActivityHost;

/**
 * Coordinate the logic between the list of SKU rows, the catalog of SKUs and the billing host.
 */
public class SkuController implements SkuViewHolder.RowListener {

    public final SkuListHost host;
    public final SkuCatalog catalog;

    /**
     * Each controller builds its own catalog, so every loadSkus call creates new handlers.
     */
    public SkuController(SkuListHost host, BillingActivityHost billingHost) {
        this.host = host;
        catalog = new SkuCatalog(billingHost);
    }


}
