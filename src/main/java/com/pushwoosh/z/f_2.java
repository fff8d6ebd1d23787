/*
 * Keeps a thread-safe flag that events switch on and off: a(c_2) sets it and a(b_2) clears it. The
 * constructor subscribes listeners for those two event types, and the flag stays false until one
 * of them changes it.
 */
package com.pushwoosh.z;

import com.pushwoosh.internal.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

import events.ButtonListener;

public final class f_2 {
    public final AtomicBoolean a = new AtomicBoolean(false);

    public f_2() {
        EventBus.subscribe(c_2.class, new ButtonListener(this, 0));
        EventBus.subscribe(b_2.class, new ButtonListener(this, 1));
    }

    public final void a(c_2 event) {
        a.set(true);
    }

    public final void a(b_2 event) {
        a.set(false);
    }
}
