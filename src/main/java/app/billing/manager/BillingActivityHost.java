package app.billing.manager;

/**
 * Marker for the screen that hosts the billing list; the SKU classes cast it to NewBillingActivity.
 */
public interface BillingActivityHost {
}
