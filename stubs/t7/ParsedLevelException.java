// Stand-in for Google Play services FIDO: the WebAuthn user verification requirement, under the obfuscated name the code uses.
package t7;

/** Thrown for an unknown user verification requirement string. */
public final class ParsedLevelException extends Exception {
    public ParsedLevelException(String value) {
        super("Unknown value: " + value);
    }
}
