// Stand-in for Firebase platform info's DefaultUserAgentPublisher, under the obfuscated name the code uses.
package uc;

import java.util.Set;

/** Publishes the Firebase user agent made from the library versions. */
public final class b_2 {
    private final Set<?> versions;
    private final c_2 registrar;

    public b_2(Set<?> versions, c_2 registrar) {
        this.versions = versions;
        this.registrar = registrar;
    }
}
