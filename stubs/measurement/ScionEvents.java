// Stand-in for the measurement event and consent component (no name in the code; named here).
package measurement;

import java.util.concurrent.atomic.AtomicReference;

/** Holds the consent that applies and the tasks that start-up schedules. */
public final class ScionEvents {
    public final ReceiverService scion;
    public final AtomicReference<String> appInstanceId = new AtomicReference<>();
    public final PreviewChecker previewChecker;
    public TcfPrefListener tcfListener;
    public ScionTask tcfTask;
    public ScionTask triggerTask;
    private ConsentSettings consent;
    private DmaSettings dmaConsent;
    private boolean collecting;

    public ScionEvents(ReceiverService scion) {
        this.scion = scion;
        previewChecker = new PreviewChecker(scion);
    }

    public void checkOnWorkerThread() {
    }

    public void initConsent(ConsentSettings settings) {
        consent = settings;
    }

    public void setConsent(ConsentSettings settings, boolean persist) {
        consent = settings;
    }

    public void setDmaConsent(DmaSettings settings, boolean persist) {
        dmaConsent = settings;
    }

    /** The TCF strings are not read by the stand-in. */
    public void refreshTcfData() {
    }

    public void startCollection() {
        collecting = true;
    }

    /** The preview (debug view) mode of measurement; never on here. */
    public static final class PreviewChecker {
        public final ReceiverService scion;

        PreviewChecker(ReceiverService scion) {
            this.scion = scion;
        }

        public boolean isPreviewEnabled() {
            return false;
        }

        public boolean isPreviewActive() {
            return false;
        }
    }
}
