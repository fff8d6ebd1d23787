// Stand-in for a library's parcelable holding an int (ParcelableCreator kind 5), under the name that the code uses.
package o;

public class IntSavedState {
    public int value;
}
