// Stand-in for Material's ViewUtils.RelativePadding, under the name that the code uses.
package app.callbacks;

public class PaddingState {
    public int start;
    public int top;
    public int end;
    public int bottom;
}
