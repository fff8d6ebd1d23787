/*
 * Runs on the handler's thread after a DriveMirrorTask finishes and reads its shared success flag.
 * Mode 0 follows a download and records the connection state. Other modes follow an upload: if
 * everything succeeded, they turn off the upload path and resync. Every mode clears the spinner.
 */
package app.core;

import services.BaseService;

public final class SyncFinishTask implements Runnable {

    public final int mode;
    public final DriveLogSync owner;
    public final boolean[] successes;

    public SyncFinishTask(DriveLogSync owner, boolean[] successes, int ordinal) {
        super();
        this.mode = ordinal;
        this.owner = owner;
        this.successes = successes;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                DriveLogSync self = owner;
                boolean success = successes[0];
                // A successful download clears hasRequestedScope, so a later sync will not
                // download again. A failure sets it, so the next sync with cloud off tries the
                // download again.
                DriveLogSync.hasRequestedScope = !success;
                self.connected = success;
                AppManager.showSpinner(null);
                BaseService.refreshAll();
                break;
            }
            default: {
                DriveLogSync self = owner;
                if (successes[0]) {
                    AppManager.cloudEnabled = false;
                    self.syncLogs();
                }
                AppManager.showSpinner(null);
            }
        }
    }
}
