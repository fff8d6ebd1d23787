// Stand-in for the measurement component host interface, under the name the code uses.
package measurement;

/** What a delayed measurement task runs against: the runtime and its worker scheduler. */
public interface MeasurementHost {
    void ensureInitialized();

    ScionScheduler scheduler();
}
