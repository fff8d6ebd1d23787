/*
 * Runs profile flows on LeaderFixture, which starts the app and the account and leaderboard server
 * it talks to. It exposes the host, the open profile dialog, alerts and a raw api call. Each test
 * starts its own fixture, and stop tears it down. Most tests sign up through the fixture first,
 * then go through the Leaderboard's Me row or Settings, submitting the profile dialog with null
 * for fields left unchanged and answering each alert with press before the next step. Checks read
 * both the app's managers and the server's answers.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.core.LeaderboardManager;
import app.core.ProfileManager;

/**
 * The profile: signing up and in from the Leaderboard's "Me" row (a sign-in account and the
 * leaderboard user made on the server), account settings, signing out and deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    /**
     * Started inside each test; stop expects every test to have set it.
     */
    private LeaderFixture app;

    @After
    public void stop() {
        app.stop();
    }

    /** A refusal of the app's own check or of the server (the taken name) names its reason and leaves the user signed out. */
    @Test
    public void signUpRefusesBadPasswordsAndNames() throws Exception {
        app = LeaderFixture.start();
        // Another account holds a name that the second case tries in lower case, which shows that
        // the server's name check ignores case.
        app.otherUser("other-device-1", "Cy Taken", LeaderFixture.email("Cy Taken"));
        app.host.open("Leaderboard");
        app.host.tap("Me");
        String email = LeaderFixture.email("Bo Rider");
        // Each case gives the display name, password, confirmation and the text expected in the
        // alert.
        String[][] cases = {
                {"Bo Rider", "secret1", "secret2", "Mismatched passwords"},
                {"cy taken", "secret1", "secret1", "Display Name In Use"},
        };
        for (String[] refused : cases) {
            // The same email serves every case, since no case gets as far as creating an account.
            app.submitProfile(refused[0], email, refused[1], refused[2]);
            assertTrue(refused[0] + ": " + AppHost.alert(), AppHost.alert().contains(refused[3]));
            app.host.press("OK");
            // The submit button is enabled again after a refusal, so the user can retry.
            assertTrue(refused[0], app.profileDialog().positiveButton.isEnabled());
        }
        // No uid means neither refusal created a sign-in account.
        assertNull(ProfileManager.getInstance().getUid2());
        // The server did not reserve the first case's name either.
        assertTrue(app.api("GET", "users/check_display_name?display_name=Bo+Rider").contains("\"display_name_exists\":false"));
    }

    @Test
    public void signOutThenSignInAgainWithTheRightPassword() throws Exception {
        app = LeaderFixture.start();
        String email = LeaderFixture.email("Di Slope");
        app.signUp("Di Slope", email, "secret1");
        // Kept to show that the later sign-in returns to the same user.
        String userId = ProfileManager.getInstance().getUid2();
        app.host.tap("Me");
        app.host.tap("Sign Out");
        app.host.press("Sign Out");
        assertFalse(LeaderboardManager.getInstance().isSignedIn());
        assertTrue(app.screen(), app.screen().contains("Sign in to post & see your stats"));

        app.host.tap("Me");
        app.host.tap("Returning User");
        // null leaves a field as it stands. The email typed here stays in the field for the retry
        // below, which passes null for it.
        app.submitProfile(null, email, "wrong1", null);
        assertTrue(AppHost.alert(), AppHost.alert().contains("Profile Error"));
        app.host.press("OK");
        assertFalse(LeaderboardManager.getInstance().isSignedIn());

        // Only the password changes; the email from the failed try is still in the field.
        app.submitProfile(null, null, "secret1", null);
        assertNull(app.profileDialog());
        assertTrue(LeaderboardManager.getInstance().isSignedIn());
        assertEquals(userId, LeaderboardManager.getInstance().userExternalId);
        // The Me row of the returning user shows its zero stats.
        assertTrue(app.screen(), app.screen().contains("Me\n0\n0\n0"));
    }

    /** A new name is checked with the server first; a taken one is refused, a free one reaches the leaderboard user. */
    @Test
    public void accountSettingsRenameTheLeaderboardUser() throws Exception {
        app = LeaderFixture.start();
        app.otherUser("other-device-2", "Fi Taken", LeaderFixture.email("Fi Taken"));
        app.signUp("Ed Carver", LeaderFixture.email("Ed Carver"), "secret1");
        String userId = ProfileManager.getInstance().getUid2();
        app.host.tap("Me");
        app.host.tap("Account Settings");
        // The settings dialog opens filled with the current name.
        assertEquals("Ed Carver", app.profileDialog().nameField.getText().toString());

        // The other user's name in lower case is refused as in use.
        app.submitProfile("fi taken", null, null, null);
        assertTrue(AppHost.alert(), AppHost.alert().contains("Display Name In Use"));
        app.host.press("OK");
        app.submitProfile("Ed Racer", null, null, null);
        assertNull(app.profileDialog());
        // The rename is checked both on the server's user record and on the sign-in account's
        // display name.
        assertTrue(app.api("GET", "users/" + userId).contains("\"display_name\":\"Ed Racer\""));
        assertEquals("Ed Racer", ProfileManager.getInstance().auth.getCurrentUser().getDisplayName());
    }

    /** Five minutes after signing in, a new password needs the old one again; then it takes. */
    @Test
    public void passwordChangeAsksToAuthenticateAgain() throws Exception {
        app = LeaderFixture.start();
        String email = LeaderFixture.email("Gil Mogul");
        app.signUp("Gil Mogul", email, "secret1");
        // Six minutes puts the sign-in past the five-minute limit for a password change.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        app.host.tap("Me");
        app.host.tap("Account Settings");
        app.submitProfile(null, null, "secret2", "secret2");
        assertTrue(AppHost.alert(), AppHost.alert().contains("Authentication Needed"));
        ((EditText) AppHost.dialog().findViewById(R.id.password)).setText("wrong1");
        // A wrong password stops the change, so the dialog has to be submitted again afterwards.
        app.host.press("Authenticate");
        assertTrue(AppHost.alert(), AppHost.alert().contains("The password is wrong."));
        app.host.press("OK");

        app.submitProfile(null, null, "secret2", "secret2");
        ((EditText) AppHost.dialog().findViewById(R.id.password)).setText("secret1");
        app.host.press("Authenticate");
        // After re-authenticating, the dialog is still open with the new password and waits for
        // its submit.
        assertTrue(app.profileDialog().positiveButton.isEnabled());
        app.host.tap(app.profileDialog().positiveButton);
        assertNull(app.profileDialog());

        app.host.tap("Me");
        app.host.tap("Sign Out");
        app.host.press("Sign Out");
        app.host.tap("Me");
        app.host.tap("Returning User");
        // Signing in with the new password shows that the change reached the account.
        app.submitProfile(null, email, "secret2", null);
        // The alert text is used as the failure message in case sign-in did not happen.
        assertTrue(AppHost.alert(), LeaderboardManager.getInstance().isSignedIn());
    }

    /** Forgot Password asks for the address; an unknown one is refused. */
    @Test
    public void forgotPasswordSendsTheResetToAKnownAddress() throws Exception {
        app = LeaderFixture.start();
        String email = LeaderFixture.email("Hal Jump");
        app.signUp("Hal Jump", email, "secret1");
        app.host.tap("Me");
        app.host.tap("Sign Out");
        app.host.press("Sign Out");
        app.host.tap("Me");
        app.host.tap("Returning User");
        // An empty address is refused first.
        app.profileDialog().emailField.setText("");
        app.host.tap(app.profileDialog().forgotButton);
        assertTrue(AppHost.alert(), AppHost.alert().contains("You must provide an email address"));
        app.host.press("OK");
        // An address with no account is refused with its own message.
        app.profileDialog().emailField.setText("nobody@example.com");
        app.host.tap(app.profileDialog().forgotButton);
        assertTrue(AppHost.alert(), AppHost.alert().contains("No account exists for this email address."));
        app.host.press("OK");
        app.profileDialog().emailField.setText(email);
        app.host.tap(app.profileDialog().forgotButton);
        // The reset alert names the address the message went to.
        assertTrue(AppHost.alert(), AppHost.alert().contains("Respond to the email message sent to " + email));
    }

    /** Deleting the account from Settings signs out; the address can no longer sign in. */
    @Test
    public void deleteAccountFromSettings() throws Exception {
        app = LeaderFixture.start();
        String email = LeaderFixture.email("Ivy Edge");
        app.signUp("Ivy Edge", email, "secret1");
        app.host.open("Home");
        app.host.menu(R.id.menu_preferences);
        // The preference row's title must match exactly, including the display name and its
        // spacing.
        app.host.tap("Manage Profile:   Signed in as Ivy Edge");
        app.host.tap("Delete Account");
        app.host.press("Delete Account");
        // Deleting clears both the sign-in uid and the leaderboard sign-in.
        assertNull(ProfileManager.getInstance().getUid2());
        assertFalse(LeaderboardManager.getInstance().isSignedIn());
        app.host.open("Leaderboard");
        app.host.tap("Me");
        app.host.tap("Returning User");
        app.submitProfile(null, email, "secret1", null);
        // Signing in with the old address finds no account, so the deletion reached the server.
        assertTrue(AppHost.alert(), AppHost.alert().contains("No account exists for this email address."));
    }
}
