/*
 * Runnable that carries the pieces of a finished ticket query from the network callback; when run,
 * it passes just the query and data to applyResult on the TicketManager held as the callback's
 * second.
 */
package app.core;

import app.callbacks.MultiModeCallback;
import json.JsonObject;
import okhttp3.Response;

/**
 * Hands a ticket query's answer to the TicketManager that asked (the callback's second), on the
 * main thread: the query it was for and the answer's "data".
 */
public final class QueryRunnable implements Runnable {
    public final MultiModeCallback callback;
    public final String query;
    public final JsonObject root;
    public final JsonObject data;
    public final Response response;
    public final int kind;

    public QueryRunnable(MultiModeCallback callback, String query, JsonObject root, JsonObject data, Response response, int kind) {
        this.callback = callback;
        this.query = query;
        this.root = root;
        this.data = data;
        this.response = response;
        this.kind = kind;
    }

    /**
     * The cast needs callback.second to be a TicketManager; anything else throws
     * ClassCastException when this runs.
     */
    @Override
    public void run() {
        ((TicketManager) callback.second).applyResult(query, data);
    }
}
