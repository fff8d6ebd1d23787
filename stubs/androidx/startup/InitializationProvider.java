// Stand-in for androidx.startup.InitializationProvider.
package androidx.startup;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A content provider only so that it runs before Application.onCreate: in onCreate it reads its own
 * manifest meta-data and runs every Initializer named there with the value "androidx.startup",
 * each after its dependencies and each once. It serves no content.
 */
public class InitializationProvider extends ContentProvider {
    private static final String STARTUP = "androidx.startup";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            // The library throws its own StartupException here and for the failures below, while
            // this stub throws IllegalStateException.
            throw new IllegalStateException("Context cannot be null");
        }
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, InitializationProvider.class), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (metaData != null) {
            // Results live only for this call, unlike the library's AppInitializer, which keeps
            // them for later initializeComponent calls.
            Map<Class<?>, Object> done = new HashMap<>();
            for (String key : metaData.keySet()) {
                if (STARTUP.equals(metaData.getString(key, null))) {
                    try {
                        Class<?> component = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(component)) {
                            initialize(context, component, new HashSet<Class<?>>(), done);
                        }
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return true;
    }

    /** running holds the chain being initialized, so a dependency cycle fails instead of looping. */
    private Object initialize(Context context, Class<?> component, Set<Class<?>> running, Map<Class<?>, Object> done) {
        if (done.containsKey(component)) {
            return done.get(component);
        }
        if (!running.add(component)) {
            throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
        }
        try {
            Initializer<?> initializer = (Initializer<?>) component.getDeclaredConstructor().newInstance();
            for (Class<? extends Initializer<?>> dependency : initializer.dependencies()) {
                initialize(context, dependency, running, done);
            }
            // As androidx.startup does, initializers get the application context.
            Object result = initializer.create(context.getApplicationContext());
            running.remove(component);
            done.put(component, result);
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public String getType(Uri uri) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }
}
