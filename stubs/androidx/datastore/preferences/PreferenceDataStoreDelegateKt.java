// Stand-in for androidx.datastore.preferences.PreferenceDataStoreDelegateKt (preferencesDataStore).
package androidx.datastore.preferences;

import android.content.Context;

import androidx.datastore.core.DataMigration;
import androidx.datastore.core.DataStore;
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class PreferenceDataStoreDelegateKt {
    /** One store per file name in the process, as the library keeps it. */
    private static final HashMap<String, DataStore<Preferences>> STORES = new HashMap<>();

    private PreferenceDataStoreDelegateKt() {
    }

    /**
     * A property whose value is the preferences store of the file name. The stand-in store keeps
     * its values in memory and starts empty, so there is nothing to migrate or repair.
     */
    public static ReadOnlyProperty<Context, DataStore<Preferences>> preferencesDataStore(final String name,
            ReplaceFileCorruptionHandler<Preferences> corruptionHandler,
            Function1<Context, List<DataMigration<Preferences>>> produceMigrations, CoroutineScope scope) {
        // The corruption handler, migrations and scope are all ignored, unlike androidx, which
        // uses them when the store is first built.
        return new ReadOnlyProperty<Context, DataStore<Preferences>>() {
            @Override
            public DataStore<Preferences> getValue(Context thisRef, KProperty<?> property) {
                synchronized (STORES) {
                    DataStore<Preferences> store = STORES.get(name);
                    if (store == null) {
                        final Preferences empty = new MutablePreferences();
                        store = new DataStore<Preferences>() {
                            @Override
                            public Flow<Preferences> getData() {
                                // Every collector gets this one empty value and never a later
                                // change, unlike androidx, which emits the file's contents and
                                // then each update.
                                return FlowKt.flowOf(empty);
                            }
                        };
                        STORES.put(name, store);
                    }
                    return store;
                }
            }
        };
    }
}
