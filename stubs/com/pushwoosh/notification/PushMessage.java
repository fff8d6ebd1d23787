// Stand-in for Pushwoosh's com.pushwoosh.notification.PushMessage.
package com.pushwoosh.notification;

import org.json.JSONObject;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.notification.PushMessage: one received push, kept as its
 * JSON payload. The app reads the payload itself ("l", the link) through {@link #toJson()}; the
 * custom data travels under "u" and a silent push has "silent" set.
 */
public class PushMessage {
    private final JSONObject payload;

    /**
     * Built from JSON here; Pushwoosh builds a PushMessage from the push's Bundle.
     */
    public PushMessage(JSONObject payload) {
        this.payload = payload;
    }

    /** A copy, so the caller cannot change the message. */
    public JSONObject toJson() {
        try {
            return new JSONObject(payload.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public boolean isSilent() {
        return payload.optBoolean("silent", false);
    }

    /** The custom data as JSON text, or null when the push has none. */
    public String getCustomData() {
        Object data = payload.opt("u");
        return data == null ? null : data.toString();
    }
}
