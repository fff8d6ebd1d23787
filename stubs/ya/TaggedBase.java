// Stand-in for a library base class built with a tag (extended by sc.RolloutConverter), under the name that the code uses.
package ya;

public class TaggedBase {
    public final String tag;

    public TaggedBase(String tag) {
        this.tag = tag;
    }
}
