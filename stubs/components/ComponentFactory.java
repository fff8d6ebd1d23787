// Stand-in for Firebase components' ComponentFactory, under the name the code uses.
package components;

/** Builds one component from the container's dependencies. */
public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
