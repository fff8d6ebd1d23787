/*
 * Contract for objects that hand out their items as a raw Set.
 */
package app.collections;

import java.util.Set;

public interface SetSource {
    Set getItems();
}
