/*
 * Background job that recomputes one of TrackLogManager's two statistics caches and then
 * broadcasts an event. Mode 0 rebuilds seasonStats from seasonLogs; any other mode rebuilds
 * allStats from allLogs.
 */
package app.core;

public final class CacheUpdateTask implements Runnable {

    public final int mode;
    public final TrackLogManager owner;

    public CacheUpdateTask(TrackLogManager owner, int ordinal) {
        super();
        this.mode = ordinal;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                TrackLogManager self = owner;
                // The stats are assigned before the event is sent, so listeners that react to it
                // already read the new value.
                self.seasonStats = TrackLogManager.computeStats(self.seasonLogs);
                AppManager.sendEvent(TrackLogManager.ACTION_SEASON_LOGS_UPDATED);
                break;
            }
            default: {
                TrackLogManager self = owner;
                self.allStats = TrackLogManager.computeStats(self.allLogs);
                AppManager.sendEvent(TrackLogManager.ACTION_LOGS_UPDATED);
            }
        }
    }
}
