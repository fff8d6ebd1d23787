// Stand-in for Crashlytics' CrashlyticsReport, under the obfuscated name the code uses.
package tb;

/** A crash report as sent to the Crashlytics backend; none is made here. */
public final class n2_2 {
    private n2_2() {
    }
}
