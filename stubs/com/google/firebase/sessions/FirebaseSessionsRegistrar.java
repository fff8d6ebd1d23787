// Stand-in for Firebase Sessions: com.google.firebase.sessions.FirebaseSessionsRegistrar.
package com.google.firebase.sessions;

import com.google.firebase.messaging.q_2;

/**
 * The factories of the sessions components. Sessions are not collected here, so neither factory
 * makes a component.
 */
public final class FirebaseSessionsRegistrar {
    private FirebaseSessionsRegistrar() {
    }

    /** The sessions component. */
    public static Object a(q_2 container) {
        // Null here; Firebase Sessions builds the sessions component.
        return null;
    }

    /** The sessions settings component. */
    public static Object b(q_2 container) {
        return null;
    }
}
