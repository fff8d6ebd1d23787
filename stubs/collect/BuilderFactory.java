// Stand-in for com.google.common.collect.ImmutableList.builder() (Guava, as media3 uses it), under the name that the code uses.
package collect;

public final class BuilderFactory {
    public static ListBuilder newListBuilder() {
        return new ListBuilder();
    }
}
