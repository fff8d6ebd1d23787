// Stand-in for an obfuscated library value type (what a background write stores), under the name that the code uses.
package sf;

/** The value a BackgroundTask writes; the code only hands it on. */
public class Payload {
}
