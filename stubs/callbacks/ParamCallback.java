// Stand-in for a Firebase Messaging lambda class (kind 25 answers the merged x_2), under the name that the code uses.
package callbacks;

public class ParamCallback {
    public final Object owner;
    public final int kind;

    public ParamCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
