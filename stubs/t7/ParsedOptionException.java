// Stand-in for Google Play services FIDO: the WebAuthn attestation conveyance preference, under the obfuscated name the code uses.
package t7;

/** Thrown for an unknown attestation conveyance preference string. */
public final class ParsedOptionException extends Exception {
    public ParsedOptionException(String value) {
        super("Unknown value: " + value);
    }
}
