// Stand-in for androidx.core's Consumer, under the name the code uses.
package function;

public interface ValueConsumer<T> {
    void accept(T value);
}
