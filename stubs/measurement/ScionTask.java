// Stand-in for a measurement events task (trigger URI fetch, TCF refresh), under the name the code
// uses.
package measurement;

/** A delayed task of the events component; kind 0 fetches trigger URIs, 2 rereads TCF data. */
public final class ScionTask extends DelayedTask {
    public ScionTask(ScionEvents events, ReceiverService scion, int kind) {
        super(events, scion, kind);
    }

    @Override
    public void execute() {
        if (kind == 2) ((ScionEvents) owner).refreshTcfData();
    }
}
