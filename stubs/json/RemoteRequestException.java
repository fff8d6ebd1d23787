// Stand-in for the request exception of Play services' MessengerIpcClient, under the name the code
// uses.
package json;

/** A request to a Play services IPC service failed (for example it timed out). */
public class RemoteRequestException extends Exception {
    public RemoteRequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
