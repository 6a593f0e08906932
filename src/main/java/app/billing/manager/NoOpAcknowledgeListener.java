package app.billing.manager;

import a.b.a.a.g;

/**
 * A shared stateless instance. Acknowledge results are ignored, whatever their code.
 */
public final class NoOpAcknowledgeListener implements a.b.a.a.b_2 {
    public final static NoOpAcknowledgeListener INSTANCE = new NoOpAcknowledgeListener();

    @Override
    public final void a(g result) {
    }
}
