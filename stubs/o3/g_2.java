// Stand-in for a one-argument function interface of media3 (the form of Guava's Function that its cue and timing code takes), under the obfuscated name that the code uses.
package o3;

public interface g_2<F, T> {
    T apply(F input);
}
