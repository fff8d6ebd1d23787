/*
 * On each timer tick, posts a new t0_2(8) to the service's mainHandler, so the work runs on that
 * handler rather than on the timer thread.
 */
package app.core;

import com.welriria.app.LocationService;

import java.util.TimerTask;

public final class LocationTimerTask extends TimerTask {

    public final LocationService service;

    public LocationTimerTask(LocationService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        service.mainHandler.post(new com.google.android.gms.common.api.internal.t0_2(8));
    }
}
