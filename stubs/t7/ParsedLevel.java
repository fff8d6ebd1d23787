// Stand-in for Google Play services FIDO: the WebAuthn user verification requirement, under the obfuscated name the code uses.
package t7;

/** A user verification requirement, parcelled as its string. */
public enum ParsedLevel {
    REQUIRED("required"),
    PREFERRED("preferred"),
    DISCOURAGED("discouraged");

    private final String value;

    ParsedLevel(String value) {
        this.value = value;
    }

    public static ParsedLevel fromString(String value) throws ParsedLevelException {
        for (ParsedLevel v : values()) if (v.value.equals(value)) return v;
        throw new ParsedLevelException(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
