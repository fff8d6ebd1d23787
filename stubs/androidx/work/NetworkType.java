// Stand-in for androidx.work.NetworkType.
package androidx.work;

/** The network a piece of work needs before it may run. */
public enum NetworkType {
    NOT_REQUIRED,
    CONNECTED
}
