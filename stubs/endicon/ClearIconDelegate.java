// Stand-in for the clear-text end icon delegate of TextInputLayout (Material Components), under the name that the code uses.
package endicon;

/** The clear-text icon's delegate; the stand-in draws no icon. */
public class ClearIconDelegate {
    /**
     * Does nothing here; Material's delegate animates the icon in or out.
     */
    public void animateIcon(boolean show) {
    }
}
