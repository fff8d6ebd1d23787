// Stand-in for Firebase Crashlytics' MiddleOutStrategy, under the name that the code uses.
package app.stacktrace;

/** Keeps the first and last frames of a trace that is still too long. */
public class FallbackTrimmer implements TrimmingStrategy {
    /**
     * Fixed here; MiddleOutStrategy takes the size in its constructor.
     */
    private static final int MAX_FRAMES = 1024;

    @Override
    public StackTraceElement[] trim(StackTraceElement[] elements) {
        if (elements.length <= MAX_FRAMES) return elements;
        int head = MAX_FRAMES / 2;
        int tail = MAX_FRAMES - head;
        StackTraceElement[] trimmed = new StackTraceElement[MAX_FRAMES];
        System.arraycopy(elements, 0, trimmed, 0, head);
        System.arraycopy(elements, elements.length - tail, trimmed, head, tail);
        return trimmed;
    }
}
