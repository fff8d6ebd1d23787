// Stand-in for Firebase components' com.google.firebase.inject.Provider, under the name the code uses.
package provider;

/** Supplies an instance on demand. */
public interface Provider<T> {
    T get();
}
