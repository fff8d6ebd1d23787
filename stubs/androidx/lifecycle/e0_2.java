// Stand-in for androidx.lifecycle.e0_2, an obfuscated lifecycle observer type.
package androidx.lifecycle;

/**
 * The app only passes a value of this type on (AccountSetupListener to its background task) and
 * calls nothing on it, so it has no members.
 */
public interface e0_2 {
}
