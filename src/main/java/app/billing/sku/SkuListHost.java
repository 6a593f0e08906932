package app.billing.sku;

/**
 * Marker for the list that shows the SKU rows.
 */
public interface SkuListHost {
}
