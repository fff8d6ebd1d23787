// Stand-in for Google Play services FIDO: the WebAuthn public key credential type, under the obfuscated name the code uses.
package t7;

/** A public key credential type, parcelled as its string. */
public enum ParsedKind {
    PUBLIC_KEY("public-key");

    private final String value;

    ParsedKind(String value) {
        this.value = value;
    }

    public static ParsedKind fromString(String value) throws ParsedKindException {
        for (ParsedKind v : values()) if (v.value.equals(value)) return v;
        throw new ParsedKindException(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
