// Stand-in for the measurement service client (the bridge to Play services), under the name the
// code uses.
package measurement;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/** Talks to the measurement service of Play services; there is none here, so nothing connects. */
public final class ServiceBridge {
    private final ReceiverService scion;
    private Bundle defaultParameters;

    public ServiceBridge(ReceiverService scion) {
        this.scion = scion;
    }

    /** Registers the component, which needs no further initialization. */
    public void register() {
        scion.componentCount++;
        scion.initializedCount.incrementAndGet();
    }

    public void clearConnection() {
    }

    public void reconnect() {
    }

    /** Answers with the app instance id that the events component holds. */
    public void fetchAppInstanceId(AtomicReference<String> result) {
        result.set(scion.events.appInstanceId.get());
    }

    public void setDefaultParameters(Bundle parameters) {
        defaultParameters = parameters;
    }
}
