// Stand-in for Google Play services FIDO: the WebAuthn authenticator attachment, under the obfuscated name the code uses.
package t7;

/** Thrown for an unknown authenticator attachment string. */
public final class LeaderActions extends Exception {
    public LeaderActions(String value) {
        super("Unknown value: " + value);
    }
}
