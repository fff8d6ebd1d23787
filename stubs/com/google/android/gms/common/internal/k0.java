// Stand-in for Google Play services' argument checks (common.internal.Preconditions), under the obfuscated name the code uses.
package com.google.android.gms.common.internal;

import android.text.TextUtils;

/** Argument checks that throw at once on a bad value. */
public final class k0 {
    private k0() {
    }

    /** Throws IllegalArgumentException with the message when the expression is false. */
    public static void a(String message, boolean expression) {
        if (!expression) throw new IllegalArgumentException(message);
    }

    /** Returns the string, or throws IllegalArgumentException when it is null or empty. */
    public static String e(String value) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException("Given String is empty or null");
        return value;
    }

    /** Returns the reference, or throws NullPointerException when it is null. */
    public static <T> T h(T reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }
}
