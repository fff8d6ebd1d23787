// Stand-in for Crashlytics' generated ProcessDetails builder, under the name the code uses.
package processes;

/**
 * Collects the fields of a process record. setFlags has a bit for each primitive field that was
 * set (1 pid, 2 importance, 4 defaultProcess); build refuses a record with any of them missing.
 */
public final class ProcessInfoBuilder {
    public String processName;
    public int pid;
    public int importance;
    public boolean defaultProcess;
    public byte setFlags;

    public ProcessInfo build() {
        if (setFlags != 7 || processName == null) {
            StringBuilder missing = new StringBuilder();
            if (processName == null) missing.append(" processName");
            if ((setFlags & 1) == 0) missing.append(" pid");
            if ((setFlags & 2) == 0) missing.append(" importance");
            if ((setFlags & 4) == 0) missing.append(" defaultProcess");
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new ProcessInfoImpl(processName, pid, importance, defaultProcess);
    }
}
