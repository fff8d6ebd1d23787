// Stand-in for Crashlytics' CrashlyticsReport.Session.Event.Application.ProcessDetails, under the name the code uses.
package processes;

/** A running process of the app, as written into a crash report. */
public abstract class ProcessInfo {
}
