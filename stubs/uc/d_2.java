// Stand-in for Firebase platform info's LibraryVersionComponent.VersionExtractor, under the obfuscated name the code uses.
package uc;

/** Reads a version string from a context-like value. */
public interface d_2<T> {
    String b(T value);
}
