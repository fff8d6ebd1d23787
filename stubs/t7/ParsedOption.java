// Stand-in for Google Play services FIDO: the WebAuthn attestation conveyance preference, under the obfuscated name the code uses.
package t7;

/** A attestation conveyance preference, parcelled as its string. */
public enum ParsedOption {
    NONE("none"),
    INDIRECT("indirect"),
    DIRECT("direct");

    private final String value;

    ParsedOption(String value) {
        this.value = value;
    }

    public static ParsedOption fromString(String value) throws ParsedOptionException {
        for (ParsedOption v : values()) if (v.value.equals(value)) return v;
        throw new ParsedOptionException(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
