// Stand-in for com.google.common.base.Function (Guava, as media3 uses it), under the obfuscated name that the code uses.
package ma;

public interface e_2<F, T> {
    T apply(F input);
}
