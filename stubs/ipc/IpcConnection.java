// Stand-in for the connection of Play services' MessengerIpcClient, under the name the code uses.
package ipc;

import android.util.SparseArray;

import java.util.concurrent.Executor;

import json.RemoteRequestException;
import signin.SignInCache;

/**
 * One bound connection to a Play services IPC service, with the requests waiting for a reply by
 * id. State: 0 idle, 1 connecting, 2 connected, 3 disconnecting, 4 failed.
 */
public class IpcConnection {
    public final Client client;
    public int state;
    public SignInCache messenger;
    public final SparseArray<IpcRequest> pendingRequests = new SparseArray<>();

    public IpcConnection(Client client) {
        this.client = client;
    }

    /** Fails every waiting request with the reason and marks the connection failed. */
    public synchronized void failConnection(String reason) {
        state = 4;
        for (int i = 0; i < pendingRequests.size(); i++) {
            pendingRequests.valueAt(i).fail(new RemoteRequestException(reason, null));
        }
        pendingRequests.clear();
    }

    /** Lets the connection go once no request waits for a reply. */
    public synchronized void releaseIfIdle() {
        if (state == 2 && pendingRequests.size() == 0) {
            state = 3;
            messenger = null;
        }
    }

    /** The IPC client that owns the connection; typed Executor because the code casts it. */
    public static final class Client {
        public final Executor executor;

        public Client(Executor executor) {
            this.executor = executor;
        }
    }
}
