// Stand-in for Firebase Authentication: com.google.firebase.auth.FirebaseUser.
package com.google.firebase.auth;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * An account of the in-memory FirebaseAuth. As with the real service, changing the password or
 * the email address needs a sign-in (or reauthentication) within the last five minutes.
 */
public class FirebaseUser {
    private static final long RECENT_LOGIN_MS = 5 * 60 * 1000L;

    private final String uid;
    private final String email;
    private String password;
    private String displayName;
    private long lastSignIn;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    /** Accounts here are made with an email address; one without an address is anonymous. */
    public boolean isAnonymous() {
        return email == null;
    }

    /** No verification mail can be answered here, so an address is never verified. */
    public boolean isEmailVerified() {
        return false;
    }

    synchronized boolean passwordMatches(String candidate) {
        return password.equals(candidate);
    }

    /** Sign-ins are timed on the device's uptime clock, which a test can let run on. */
    synchronized void signedIn() {
        lastSignIn = SystemClock.elapsedRealtime();
    }

    private synchronized boolean recentLogin() {
        return SystemClock.elapsedRealtime() - lastSignIn <= RECENT_LOGIN_MS;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (this) {
            // Nothing reaches a server, so the name lasts only as long as this process.
            if (request.getDisplayName() != null) displayName = request.getDisplayName();
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String newPassword) {
        if (!recentLogin()) return FirebaseAuth.failed(new FirebaseAuthRecentLoginRequiredException("ERROR_REQUIRES_RECENT_LOGIN", "This change needs a recent sign-in. Sign in again first."));
        // A short password fails with a plain FirebaseAuthException here, not Firebase's
        // FirebaseAuthWeakPasswordException.
        if (newPassword == null || newPassword.length() < 6) return FirebaseAuth.failed(new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be at least 6 characters long."));
        synchronized (this) {
            password = newPassword;
        }
        return Tasks.forResult(null);
    }

    /**
     * The address would change once the user follows the link mailed to it; no mail is sent here,
     * so the account keeps its address.
     */
    public Task<Void> verifyBeforeUpdateEmail(String newEmail) {
        if (!recentLogin()) return FirebaseAuth.failed(new FirebaseAuthRecentLoginRequiredException("ERROR_REQUIRES_RECENT_LOGIN", "This change needs a recent sign-in. Sign in again first."));
        synchronized (FirebaseAuth.class) {
            // Fails with a plain FirebaseAuthException, where Firebase uses
            // FirebaseAuthUserCollisionException.
            if (FirebaseAuth.accounts.containsKey(FirebaseAuth.key(newEmail))) return FirebaseAuth.failed(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already used by another account."));
        }
        return Tasks.forResult(null);
    }

    /** No mail is sent here. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }

    /** Deleting an account needs a recent sign-in too; the user is then signed out. */
    public Task<Void> delete() {
        if (!recentLogin()) return FirebaseAuth.failed(new FirebaseAuthRecentLoginRequiredException("ERROR_REQUIRES_RECENT_LOGIN", "This change needs a recent sign-in. Sign in again first."));
        synchronized (FirebaseAuth.class) {
            FirebaseAuth.accounts.remove(FirebaseAuth.key(email));
        }
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        // Any mismatch fails as ERROR_WRONG_PASSWORD here; Firebase reports another user's
        // credential as ERROR_USER_MISMATCH and uses its invalid-user and invalid-credentials
        // subclasses.
        if (!email.equalsIgnoreCase(credential.email) || !passwordMatches(credential.password)) {
            return FirebaseAuth.failed(new FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is wrong."));
        }
        signedIn();
        return Tasks.forResult(null);
    }
}
