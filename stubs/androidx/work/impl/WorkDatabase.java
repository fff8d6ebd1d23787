// Stand-in for androidx.work.impl.WorkDatabase.
package androidx.work.impl;

/** WorkManager's own database of work; only passed along by the code, never opened here. */
public abstract class WorkDatabase {
}
