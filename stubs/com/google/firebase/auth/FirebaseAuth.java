// Stand-in for Firebase Authentication: com.google.firebase.auth.FirebaseAuth.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Email-and-password sign-in without the Firebase backend: accounts live in memory for the life of
 * the process, so a user created here can sign out and in again until the process ends. Tasks
 * complete at once, with the result or with a FirebaseAuthException (for example a wrong password).
 */
public class FirebaseAuth {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** Accounts of the process, by lower-cased email address. */
    static final Map<String, FirebaseUser> accounts = new HashMap<>();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    /** Told of the signed-in user when registered and whenever a user signs in or out. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public FirebaseAuth(FirebaseApp app) {
    }

    public static FirebaseAuth getInstance() {
        return FirebaseApp.getInstance().get(FirebaseAuth.class);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        post(() -> listener.onAuthStateChanged(this));
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user;
        synchronized (FirebaseAuth.class) {
            user = accounts.get(key(email));
        }
        // Firebase throws IllegalArgumentException for an empty email or password and uses its
        // invalid-user and invalid-credentials subclasses; here a null email finds no account and
        // every failure is a plain FirebaseAuthException.
        if (user == null) return failed(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "No account exists for this email address."));
        if (!user.passwordMatches(password)) return failed(new FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is wrong."));
        return signIn(user);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // These fail with a plain FirebaseAuthException, where Firebase uses
        // FirebaseAuthInvalidCredentialsException, FirebaseAuthWeakPasswordException and
        // FirebaseAuthUserCollisionException.
        if (email == null || !EMAIL.matcher(email).matches()) return failed(new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        if (password == null || password.length() < 6) return failed(new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be at least 6 characters long."));
        FirebaseUser user;
        synchronized (FirebaseAuth.class) {
            if (accounts.containsKey(key(email))) return failed(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already used by another account."));
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email, password);
            accounts.put(key(email), user);
        }
        return signIn(user);
    }

    /** No mail is sent here; the task only tells whether the account exists. */
    public Task<Void> sendPasswordResetEmail(String email) {
        synchronized (FirebaseAuth.class) {
            if (!accounts.containsKey(key(email))) return failed(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "No account exists for this email address."));
        }
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        user.signedIn();
        setCurrentUser(user);
        return Tasks.forResult(() -> user);
    }

    private void setCurrentUser(FirebaseUser user) {
        List<AuthStateListener> notify;
        synchronized (this) {
            if (currentUser == user) return;
            currentUser = user;
            notify = new ArrayList<>(listeners);
        }
        for (AuthStateListener listener : notify) post(() -> listener.onAuthStateChanged(this));
    }

    static String key(String email) {
        return email == null ? null : email.trim().toLowerCase(java.util.Locale.ROOT);
    }

    static <T> Task<T> failed(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    /** Listeners run on the main thread, as in the real library. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
