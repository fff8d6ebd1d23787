// Stand-in for androidx.activity's FullyDrawnReporter, under the name that the code uses.
package activity;

/** Reports that the activity is fully drawn; the stand-in has no waiting callbacks to run. */
public class ReportTrigger {
    public boolean reported;

    public static void fire(ReportTrigger trigger) {
        trigger.reported = true;
    }
}
