// Stand-in for Firebase platform info's GlobalLibraryVersionRegistrar, under the obfuscated name the code uses.
package uc;

/** The process-wide registry of library versions; callers create c lazily under the class lock. */
public final class c_2 {
    public static volatile c_2 c;

    /** The kind of the merged original class; the registrar is kind 0. */
    public c_2(int kind) {
    }
}
