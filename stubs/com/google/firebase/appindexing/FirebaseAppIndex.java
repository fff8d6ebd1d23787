// Stand-in for Firebase App Indexing: com.google.firebase.appindexing.FirebaseAppIndex.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import things.ThingElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The on-device search index. There is no search service here, so the index is kept in memory. */
public final class FirebaseAppIndex {
    private static FirebaseAppIndex instance;

    private final List<ThingElement> indexed = new ArrayList<>();

    public static synchronized FirebaseAppIndex getInstance(android.content.Context context) {
        if (instance == null) instance = new FirebaseAppIndex();
        return instance;
    }

    public synchronized Task<Void> update(ThingElement... items) {
        // An item added again is appended a second time here; the real index replaces the item
        // with that URL.
        indexed.addAll(Arrays.asList(items));
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeAll() {
        indexed.clear();
        return Tasks.forResult(null);
    }
}
