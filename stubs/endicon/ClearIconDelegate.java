// Stand-in for the clear-text end icon delegate of TextInputLayout (Material Components), under the name that the code uses.
package endicon;

/** Shows or hides the clear-text icon. */
public class ClearIconDelegate {
    public boolean iconShown;

    /** The stand-in does not animate; the icon is simply shown or hidden. */
    public void animateIcon(boolean show) {
        iconShown = show;
    }
}
