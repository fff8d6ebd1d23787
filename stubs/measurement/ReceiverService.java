// Stand-in for the Google Analytics for Firebase measurement runtime (the "scion" that owns every
// measurement component), under the name the code uses.
package measurement;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The measurement runtime: it holds the components that measurement start-up initializes one by
 * one. Analytics can't be had here, so collection stays deactivated (state 1) and nothing is ever
 * uploaded; the components only keep the values the start-up writes into them.
 */
public class ReceiverService implements MeasurementHost {
    public final Context context;
    /** The app id set in code, or null to read it from the resources. */
    public final String customAppId;
    public final long startTime = System.currentTimeMillis();
    /** Components registered so far; prefs and utils are registered here, the rest by start-up. */
    public int componentCount = 2;
    public final AtomicInteger initializedCount = new AtomicInteger();
    public boolean started;
    public final ScionScheduler scheduler = new ScionScheduler();
    /** The worker queue that the measurement receiver posts its tasks to; the same as scheduler. */
    public final ScionScheduler queue = scheduler;
    public final AppLogger logger = new AppLogger();
    public final ScionPrefs prefs;
    public final ScionUtils utils;
    public final ScionConfig config;
    public final ScionEvents events;
    public final ScionSessions sessions = new ScionSessions();
    public StorageComponent storage;
    public AppIdentity appIdentity;
    public NetworkMonitor networkMonitor;
    public ServiceBridge serviceBridge;
    public UploadJobScheduler uploadScheduler;

    public ReceiverService(Context context, String customAppId) {
        this.context = context;
        this.customAppId = customAppId;
        prefs = new ScionPrefs(this);
        utils = new ScionUtils(this);
        config = new ScionConfig(this);
        events = new ScionEvents(this);
    }

    /** Stand-in components are usable once built, so the checks before use have nothing to find. */
    public static void checkInitialized(Object component) {
    }

    public static void checkComponent(Object component) {
    }

    public static void checkPresent(Object component) {
    }

    public static void checkAvailable(Object component) {
    }

    @Override
    public void ensureInitialized() {
    }

    @Override
    public ScionScheduler scheduler() {
        return scheduler;
    }

    public AppIdentity identity() {
        return appIdentity;
    }

    public StorageComponent dataStore() {
        return storage;
    }

    public ServiceBridge serviceClient() {
        return serviceBridge;
    }

    /** 0 is collection enabled; 1 is deactivated, which is all this stand-in offers. */
    public int measurementState() {
        return 1;
    }

    public boolean isEnabled() {
        return measurementState() == 0;
    }

    /** Ready once start-up has run and collection is enabled. */
    public boolean isMeasurementReady() {
        return started && isEnabled();
    }
}
