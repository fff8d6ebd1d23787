// Stand-in for Firebase Sessions' event encoder holder, under the obfuscated name the code uses.
package wc;

import fc.ConverterBuilder;
import uc.ConverterRegistry;

/** Holds the JSON encoder of session events. */
public final class m0_2 {
    public static final ConverterRegistry b = new ConverterRegistry(new ConverterBuilder().register(l0_2.class, null), 19);

    private m0_2() {
    }
}
