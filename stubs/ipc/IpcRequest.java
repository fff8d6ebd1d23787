// Stand-in for a request of Play services' MessengerIpcClient, under the name the code uses.
package ipc;

import json.RemoteRequestException;

/** One request sent over an IPC connection; failure records the exception. */
public class IpcRequest {
    public final int requestId;
    private RemoteRequestException failure;

    public IpcRequest(int requestId) {
        this.requestId = requestId;
    }

    public void fail(RemoteRequestException exception) {
        // Only records the exception here; Play services also fails the request's task with it, so
        // waiters see it.
        failure = exception;
    }
}
