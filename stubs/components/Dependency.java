// Stand-in for Firebase components' Qualified key, under the name the code uses.
package components;

/** A component key: a type, optionally qualified by an annotation. */
public final class Dependency<T> {
    private final Class<?> qualifier;
    private final Class<T> type;

    public Dependency(Class<?> qualifier, Class<T> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    /** The key of a type without a qualifier. */
    public static <T> Dependency<T> a(Class<T> type) {
        return new Dependency<>(null, type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dependency && type == ((Dependency<?>) o).type && qualifier == ((Dependency<?>) o).qualifier;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 31 + (qualifier == null ? 0 : qualifier.hashCode());
    }
}
