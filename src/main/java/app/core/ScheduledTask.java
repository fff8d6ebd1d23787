/*
 * Runs one of three deferred jobs chosen by kind and casts payload to the type that job expects;
 * any kind other than 0 and 9 runs the trigger job. Both measurement jobs check isMeasurementReady
 * first and return at once while it is false, so nothing is sent and the work stays for a later
 * run.
 */
package app.core;

import com.welriria.cells.EventReceiver;

import measurement.ReceiverService;
import measurement.ScionEvents;

/**
 * A task posted to run later, by kind: 0 reports a Strava error on the main thread (payload is the
 * Exception; StravaUploader.reportError posts it), 9 and 10 are the measurement receiver's work
 * when the system says that upload batches (9, payload the EventReceiver) or triggers (10,
 * payload the ReceiverService) are available.
 */
public final class ScheduledTask implements Runnable {
    public final Object payload;
    public final int kind;

    public ScheduledTask(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // The Strava screens show the error; the upload's spinner ends with it.
                AppManager.showSpinner(null);
                AppManager.sendNotification(StravaUploader.stravaErrorAction, -1, (Exception) payload);
                break;
            case 9: {
                // The EventReceiver only carries the service as its target, so the service is
                // taken out of it here.
                ReceiverService service = (ReceiverService) ((EventReceiver) payload).getTarget();
                // Batches are only uploaded while measurement collects; otherwise they wait.
                if (!service.isMeasurementReady()) {
                    service.logger.verbose.log("[sgtm] Measurement not ready, batches kept for later");
                    return;
                }
                service.logger.verbose.log("[sgtm] Uploading batches");
                break;
            }
            default: {
                ReceiverService service = (ReceiverService) payload;
                ScionEvents events = service.events;
                // A missing triggerTask is treated as not ready, so the triggers wait instead of
                // the call failing on null.
                if (!service.isMeasurementReady() || events.triggerTask == null) {
                    service.logger.verbose.log("Measurement not ready, triggers kept for later");
                    return;
                }
                // A delay of 0 asks for the trigger job to run right away.
                events.triggerTask.schedule(0L);
                break;
            }
        }
    }
}
