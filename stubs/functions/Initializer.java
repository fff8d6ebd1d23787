// Stand-in for kotlin.jvm.functions.Function0 (kotlin-stdlib) as the lazy initializer, under the name that the code uses (not androidx.startup's Initializer).
package functions;

public interface Initializer {
    Object invoke();
}
