// Stand-in for androidx.work.impl.WorkManagerImpl.
package androidx.work.impl;

/** The scheduler behind WorkManager; the code reads only its processor. */
public class WorkManagerImpl {
    public final Processor processor = new Processor();
}
