// Stand-in for Google Play services' IPC MessengerWrapper, under the name the code uses
// (not the sign-in account store app.accounts.SignInCache).
package signin;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

/** The messenger of a bound Play services IPC service. */
public final class SignInCache {
    public final Messenger messenger;

    /** Throws RemoteException when the binder is not a platform Messenger's. */
    public SignInCache(IBinder binder) throws RemoteException {
        String descriptor = binder.getInterfaceDescriptor();
        // Only the platform messenger is accepted, whereas the library also wraps a Play services
        // messenger-compat binder.
        if (!"android.os.IMessenger".equals(descriptor)) throw new RemoteException("Invalid interface descriptor: " + descriptor);
        messenger = new Messenger(binder);
    }

    /**
     * A media3 helper that R8 merged under this name (app.tasks.DispatchTask kind 19): hands a
     * playback request to the player's request state. The stand-in player keeps no such state.
     */
    public static void update(Object requestState, player.PlaybackRequest request) {
    }
}
