// Stand-in for an obfuscated library store type (the store of a background write), under the name that the code uses.
package q5;

/** The store a BackgroundTask writes to; the code only hands it on. */
public class Repository {
}
