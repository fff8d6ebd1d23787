/*
 * Implements two callback interfaces in one class, storing a target whose type depends on kind and
 * casting it when called. Navigation selections forward the item id to a TabViewController;
 * results branch on kind, with 8 chaining a leaderboard sign-in and every other kind treated as
 * the answer to the verification mail.
 */
package okhttp3.internal;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;
import com.welriria.activity.TabViewController;

import app.core.AppManager;
import app.core.EmailVerifyClickListener;
import app.core.LeaderboardManager;
import app.core.ResultCallback;

/**
 * The app's small listeners, merged into one class under this name; the kind picks the role.
 * Kind 5 is the bottom bar of the tab screen, kind 8 ends the sign-up once the new profile is on
 * the leaderboard, kind 9 answers the resent verification mail.
 */
public final class b_2 implements NavigationBarView.OnItemSelectedListener, ResultCallback {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** Kind 5: a bar item's id is its index in barItems; -1 is "More", the page list. */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        ((TabViewController) target).showTab(item.getItemId());
        // Returning true tells the bar to show the tapped item as selected.
        return true;
    }

    @Override
    public void onResult(Object result, Exception error) {
        switch (kind) {
            case 8:
                // The new user is on the leaderboard: it signs in there for its user token (as a
                // returning user does), and then the sign-up's own callback learns that the account
                // is complete; a refused user ends the sign-up with the server's reason.
                if (error == null && LeaderboardManager.getInstance().userExternalId != null) {
                    // target is passed on as the sign-in's callback, so the sign-up's callback
                    // hears the sign-in's outcome instead of this one.
                    LeaderboardManager.getInstance().loginWithExternalId(LeaderboardManager.getInstance().userExternalId, (ResultCallback) target);
                } else {
                    ((ResultCallback) target).onResult(result, error);
                }
                return;
            default: {
                // Every kind other than 8 lands here, so target must be an
                // EmailVerifyClickListener or the cast throws.
                EmailVerifyClickListener listener = (EmailVerifyClickListener) target;
                if (error != null) {
                    AppManager.showError(error);
                } else {
                    // Falls back to "your address" when no user is signed in or the user's email
                    // is null.
                    String email = listener.dialog.auth.getCurrentUser() != null ? listener.dialog.auth.getCurrentUser().getEmail() : null;
                    AppManager.showWarning(0, "Verification Email Sent", "Follow the link in the email sent to " + (email != null ? email : "your address") + " to complete account setup.");
                }
                return;
            }
        }
    }
}
