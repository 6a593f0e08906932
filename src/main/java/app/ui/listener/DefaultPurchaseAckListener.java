package app.ui.listener;

/**
 * Holds no state; the shared INSTANCE is used when acknowledging restored purchases.
 */
public final class DefaultPurchaseAckListener implements a.b.a.a.b_2 {
    public static final DefaultPurchaseAckListener INSTANCE = new DefaultPurchaseAckListener();

    @Override
    public final void a(a.b.a.a.g billingResult) {
        f.a.a_2.a("PURCHASE").a("Acknowledged %s", billingResult.a);
    }
}
