// Stand-in for Google Play services FIDO: the WebAuthn authenticator attachment, under the obfuscated name the code uses.
package t7;

/** A authenticator attachment, parcelled as its string. */
public enum ParsedMode {
    PLATFORM("platform"),
    CROSS_PLATFORM("cross-platform");

    private final String value;

    ParsedMode(String value) {
        this.value = value;
    }

    public static ParsedMode fromString(String value) throws LeaderActions {
        for (ParsedMode v : values()) if (v.value.equals(value)) return v;
        throw new LeaderActions(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
