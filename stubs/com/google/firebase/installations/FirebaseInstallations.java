// Stand-in for Firebase Installations: com.google.firebase.installations.FirebaseInstallations.
package com.google.firebase.installations;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

/**
 * Makes the installation id locally instead of registering it with the backend: a random id kept
 * in the app's preferences, so it stays the same across launches.
 */
public class FirebaseInstallations implements FirebaseInstallationsApi {
    private final FirebaseApp app;

    public FirebaseInstallations(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstallations getInstance() {
        return FirebaseApp.getInstance().get(FirebaseInstallations.class);
    }

    @Override
    public synchronized Task<String> getId() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("FirebaseInstallations", 0);
        String id = prefs.getString("Fid", null);
        if (id == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            // Unlike Firebase, the leading bits are not set to the fixed FID prefix, so the id can
            // start with any character.
            id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 22);
            prefs.edit().putString("Fid", id).apply();
        }
        return Tasks.forResult(id);
    }
}
