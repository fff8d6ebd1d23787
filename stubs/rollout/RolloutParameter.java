// Stand-in for Crashlytics' RolloutAssignment, under the name the code uses.
package rollout;

/** One Remote Config rollout that the app takes part in, attached to crash reports. */
public final class RolloutParameter {
    public final String rolloutId;
    public final String parameterKey;
    public final String parameterValue;
    public final String variantId;
    public final long templateVersion;

    public RolloutParameter(String rolloutId, String parameterKey, String parameterValue, String variantId, long templateVersion) {
        this.rolloutId = rolloutId;
        this.parameterKey = parameterKey;
        this.parameterValue = parameterValue;
        this.variantId = variantId;
        this.templateVersion = templateVersion;
    }
}
