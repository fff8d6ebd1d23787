// Stand-in for Firebase platform info's LibraryVersion, under the obfuscated name the code uses.
package uc;

/** A library name and version, as reported in the user agent; used here only as a component key. */
public final class a_2 {
    private a_2() {
    }
}
