package app.billing.sku;

import app.billing.manager.BillingActivityHost;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Our SKU configuration is a map of SKU values to {@link SkuHandler} instances that define how the
 * SKU interacts with the UI and supports purchase.
 *
 */
public class SkuCatalog {
    public final Map<String, SkuHandler> handlers;

    /**
     * Maps each product id to its handler. A SKU is queried only if it has an entry here, and its
     * key must match the SkuRow productId used for lookups.
     */
    public SkuCatalog(BillingActivityHost host) {
        this.handlers = new HashMap<>();
        this.handlers.put("com.welronor.mp3converter.videotomp3.purchase1", new SkuHandlerPurchase1(host));
        this.handlers.put("com.welronor.mp3converter.videotomp3.purchase2", new SkuHandlerPurchase2(host));
        this.handlers.put("com.welronor.mp3converter.videotomp3.purchase3", new SkuHandlerPurchase3(host));
        this.handlers.put("com.welronor.mp3converter.videotomp3.purchase4", new SkuHandlerPurchase4(host));
        this.handlers.put("com.welronor.mp3converter.videotomp3.purchase5", new SkuHandlerPurchase5(host));
    }
}
