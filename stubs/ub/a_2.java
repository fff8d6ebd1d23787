// Stand-in for Crashlytics' report JSON transform, under the obfuscated name the code uses.
package ub;

import fc.ConverterBuilder;
import tb.n2_2;
import uc.ConverterRegistry;

/** Holds the JSON encoder of crash reports. */
public final class a_2 {
    public static final ConverterRegistry a = new ConverterRegistry(new ConverterBuilder().register(n2_2.class, null), 19);

    private a_2() {
    }
}
