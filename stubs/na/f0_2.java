// Stand-in for the iterator class of com.google.common.collect.ImmutableList (Guava, as media3 uses it), under the obfuscated name that the code uses.
package na;

/** An iterator over an unchanging list; only the empty list's one is named. */
public final class f0_2 {
}
