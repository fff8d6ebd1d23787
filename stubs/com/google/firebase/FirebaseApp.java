// Stand-in for Firebase common: com.google.firebase.FirebaseApp.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The default Firebase app of the process and its component container. No Firebase backend can be
 * reached here, so the components it hands out are the local stand-ins (auth, App Check,
 * installations), each created once on first request.
 */
public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    /** Creates the default app on the first call; later calls return it. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // Firebase reads the options from the app's resources and returns null when they are
        // missing; this stub always creates the app.
        if (instance == null) instance = new FirebaseApp(context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        checkNotDeleted();
        return applicationContext;
    }

    /** The app is never deleted here, so it is always usable. */
    public void checkNotDeleted() {
    }

    /** Returns the component registered for the class, created on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        checkNotDeleted();
        // The installations interface and its implementation are one component.
        Class<?> key = type == FirebaseInstallations.class ? FirebaseInstallationsApi.class : type;
        Object component = components.get(key);
        if (component == null) {
            if (type == FirebaseAuth.class) component = new FirebaseAuth(this);
            else if (type == FirebaseAppCheck.class) component = new FirebaseAppCheck(this);
            else if (key == FirebaseInstallationsApi.class) component = new FirebaseInstallations(this);
            else if (type == PlayIntegrityAppCheckProvider.class) component = new PlayIntegrityAppCheckProvider();
            else throw new IllegalArgumentException("No component registered for " + type.getName());
            components.put(key, component);
        }
        return (T) component;
    }
}
