// Stand-in for Firebase Crashlytics' StackTraceTrimmingStrategy, under the name that the code uses.
package app.stacktrace;

public interface TrimmingStrategy {
    StackTraceElement[] trim(StackTraceElement[] elements);
}
