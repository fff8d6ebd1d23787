// Stand-in for the send task of Play services' MessengerIpcClient, under the name the code uses.
package ipc;

/**
 * Work on a connection's executor; kind 0 sends the queued requests once connected. The stand-in
 * queues no requests, so there is nothing to send.
 */
public final class ConnectionTask implements Runnable {
    public final IpcConnection connection;
    public final int kind;

    public ConnectionTask(IpcConnection connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
