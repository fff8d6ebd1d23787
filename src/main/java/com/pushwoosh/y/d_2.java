/*
 * Immutable holder of a status code (b), a result code (a) and a JSON payload (c).
 */
package com.pushwoosh.y;

import org.json.JSONObject;

public final class d_2 {
    public d_2(int statusCode, int resultCode, JSONObject payload) {
        this.b = statusCode;
        this.a = resultCode;
        this.c = payload;
    }

    public final int b;
    public final int a;
    public final JSONObject c;
}
