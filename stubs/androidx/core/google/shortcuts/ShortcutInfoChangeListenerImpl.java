// Stand-in for androidx.core.google.shortcuts.ShortcutInfoChangeListenerImpl, with its members under the (obfuscated) names that the code uses.
package androidx.core.google.shortcuts;

import android.content.Context;

import com.google.crypto.tink.KeysetHandle;
import com.google.firebase.appindexing.FirebaseAppIndex;

/** Puts the app's shortcuts in the search index: a is the context, b the index, c the signing keys (or null). */
public class ShortcutInfoChangeListenerImpl {
    public final Context a;
    public final FirebaseAppIndex b;
    public final KeysetHandle c;

    /**
     * Only holds its arguments, unlike androidx, whose listener updates the index as shortcuts are
     * added, updated or removed.
     */
    public ShortcutInfoChangeListenerImpl(Context context, FirebaseAppIndex index, KeysetHandle keys) {
        a = context;
        b = index;
        c = keys;
    }
}
