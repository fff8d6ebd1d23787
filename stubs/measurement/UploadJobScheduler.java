// Stand-in for the measurement upload job scheduler, under the name the code uses.
package measurement;

import android.app.job.JobScheduler;

import com.google.android.gms.internal.measurement.zzin;

/** Schedules the upload job; start-up sets its job scheduler. */
public final class UploadJobScheduler {
    public final ReceiverService scion;
    public boolean initialized;
    public JobScheduler jobScheduler;
    private long uploadDelay = -1L;

    public UploadJobScheduler(ReceiverService scion) {
        this.scion = scion;
    }

    /** Counts the component; start-up initializes it itself. */
    public void register() {
        scion.componentCount++;
    }

    public zzin uploadEligibility() {
        return zzin.CLIENT_UPLOAD_ELIGIBLE;
    }

    /** Records the delay; no upload job is run by the stand-in. */
    public void scheduleUpload(long delayMillis) {
        uploadDelay = delayMillis;
    }
}
