/*
 * Shows a warning with the ticket service's error message, then sends ticketUpdatedAction.
 */
package com.google.android.gms.common.api.internal;

import app.callbacks.MultiModeCallback;
import app.core.AppManager;
import app.mapui.TicketInfo;
import json.JsonArray;
import json.JsonObject;
import okhttp3.Response;

/**
 * The app's runnable for a ticket query that was answered with an error (kind 3), run on the main
 * thread: the user is told the service's first error message, or the HTTP status, and the ticket
 * list that waits for the answer is told it is over.
 */
public final class i1_2 implements Runnable {
    public final MultiModeCallback callback;
    public final JsonObject root;
    public final Response response;
    public final int kind;

    public i1_2(MultiModeCallback callback, JsonObject root, Response response, int kind) {
        this.callback = callback;
        this.root = root;
        this.response = response;
        this.kind = kind;
    }

    @Override
    public void run() {
        String message = null;
        // A null root or a missing "errors" array falls through to the status text.
        JsonArray errors = root != null ? root.getArray("errors") : null;
        if (errors != null && errors.size() > 0) {
            // Only the first error is shown, even if the array holds several.
            message = errors.getObject(0).getString("message");
        }
        if (message == null) {
            // For example, an HTTP 503 answer with no usable errors reads "The ticket service
            // answered with status 503."
            message = String.format("The ticket service answered with status %d.", response.code());
        }
        AppManager.showWarning(0, "Tickets", message);
        // The event is sent in every case, so anything waiting on the ticket list always hears
        // back.
        AppManager.sendEvent(TicketInfo.ticketUpdatedAction);
    }
}
