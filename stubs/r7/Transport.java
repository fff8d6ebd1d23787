// Stand-in for Google Play services FIDO's UnsupportedTransportException, under the obfuscated name the code uses.
package r7;

/** Thrown for a transport name that no Transport constant has. */
public final class Transport extends Exception {
    public Transport(String message) {
        super(message);
    }
}
