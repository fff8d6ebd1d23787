// Stand-in for a one-argument consumer interface of the Play services / media3 code (the shape of androidx.core.util.Consumer), under the obfuscated name that the code uses.
package d6;

public interface e_2<T> {
    void accept(T value);
}
