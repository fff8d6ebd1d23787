// Stand-in for Crashlytics' generated rollout encoder, under the name the code uses.
package rollout;

/** The encoder registered for rollout values; see uc.ConverterRegistry. */
public final class ButtonListener {
    public static final ButtonListener INSTANCE = new ButtonListener();

    private ButtonListener() {
    }
}
