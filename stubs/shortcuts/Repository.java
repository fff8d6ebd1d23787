// Stand-in for androidx.core's ShortcutManagerCompat (its shortcut-listener lookup) and EmojiCompat's
// MetadataRepo.create, which R8 merged under the name that the code uses.
package shortcuts;

import android.content.Context;

import androidx.core.google.shortcuts.ShortcutInfoChangeListenerImpl;

import com.google.firebase.appindexing.FirebaseAppIndex;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class Repository {
    private static Repository instance;
    private static ArrayList<ShortcutInfoChangeListenerImpl> listeners;

    private Repository() {
    }

    public static synchronized Repository getInstance(Context context) {
        if (instance == null) instance = new Repository();
        return instance;
    }

    /**
     * The listeners told about shortcut changes: core-google-shortcuts' one, which indexes the
     * shortcuts in the on-device search index. No signing keys are set up, so its URLs go unsigned.
     */
    public static synchronized List<ShortcutInfoChangeListenerImpl> getListeners(Context context) {
        if (listeners == null) {
            listeners = new ArrayList<>();
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The listener is always added here, whereas the library adds only the listeners
            // declared through manifest meta-data and loads them by reflection.
            listeners.add(new ShortcutInfoChangeListenerImpl(appContext, FirebaseAppIndex.getInstance(appContext), null));
        }
        return listeners;
    }

    /** The emoji metadata read from the font file. */
    public static o1.b_2 createMetadataRepo(MappedByteBuffer buffer) {
        return new o1.b_2(buffer);
    }
}
