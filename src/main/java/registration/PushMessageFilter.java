/*
 * A predicate that tests an object against a fixed string by delegating to one of two static
 * checks chosen by kind. Kind 0 treats the object as a PushMessage, and any other kind as a
 * StatusBarNotification. The result is whatever that check returns, and an object of the other
 * type throws ClassCastException.
 */
package registration;

import android.service.notification.StatusBarNotification;

import com.pushwoosh.j0.e_2;
import com.pushwoosh.notification.PushMessage;
import com.pushwoosh.notification.builder.NotificationBuilderManager;

import java.util.function.Predicate;

/**
 * Tests a push message (kind 0) or a status bar notification (other kinds) against the given argument.
 */
public final class PushMessageFilter implements Predicate {
    public final int kind;
    public final String arg;

    public PushMessageFilter(String arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final boolean test(Object obj) {
        // Whichever check runs receives the same string.
        String str = this.arg;
        switch (this.kind) {
            case 0:
                return e_2.a(str, (PushMessage) obj);
            default:
                return NotificationBuilderManager.a(str, (StatusBarNotification) obj);
        }
    }
}
