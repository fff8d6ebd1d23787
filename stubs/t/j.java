// Stand-in for androidx.collection.SimpleArrayMap, under the (obfuscated) name that the code uses.
package t;

import java.util.HashMap;

/**
 * A full HashMap here, unlike SimpleArrayMap, which keeps its entries in arrays and implements no
 * Map interface.
 */
public class j extends HashMap<Object, Object> {
}
