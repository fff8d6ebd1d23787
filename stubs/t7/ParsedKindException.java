// Stand-in for Google Play services FIDO: the WebAuthn public key credential type, under the obfuscated name the code uses.
package t7;

/** Thrown for an unknown public key credential type string. */
public final class ParsedKindException extends Exception {
    public ParsedKindException(String value) {
        super("Unknown value: " + value);
    }
}
