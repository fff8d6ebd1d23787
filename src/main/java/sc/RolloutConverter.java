/*
 * A tagged base type that only passes its tag through.
 */
package sc;

import ya.TaggedBase;

public final class RolloutConverter extends TaggedBase {
    public RolloutConverter(String tag) {
        super(tag);
    }
}
