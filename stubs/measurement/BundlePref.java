// Stand-in for a stored measurement Bundle preference (no name in the code; named here).
package measurement;

import android.os.Bundle;

/** A stored Bundle; the stand-in keeps it in memory. */
public final class BundlePref {
    private Bundle value = new Bundle();

    public Bundle load() {
        return value;
    }

    public void save(Bundle bundle) {
        value = bundle;
    }
}
