// Stand-in for androidx.work.WorkerParameters.
package androidx.work;

/** What a worker is told about its run; the stand-in never runs workers, so it carries nothing. */
public final class WorkerParameters {
}
