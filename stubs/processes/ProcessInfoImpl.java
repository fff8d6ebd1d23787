// Stand-in for Crashlytics' generated ProcessDetails value class, under the name the code uses.
package processes;

/** The process name, pid, importance and whether it is the app's main process. */
public final class ProcessInfoImpl extends ProcessInfo {
    public final String processName;
    public final int pid;
    public final int importance;
    public final boolean defaultProcess;

    /**
     * There are no generated equals or hashCode methods, so records compare by identity.
     */
    ProcessInfoImpl(String processName, int pid, int importance, boolean defaultProcess) {
        this.processName = processName;
        this.pid = pid;
        this.importance = importance;
        this.defaultProcess = defaultProcess;
    }
}
