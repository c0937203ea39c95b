package tracing;

import android.os.Trace;

/**
 * Static helpers around {@link Trace} sections.
 */
public final class TraceHelper {

    /**
     * Static helpers only; not meant to be instantiated.
     */
    private TraceHelper() {
    }

    /**
     * Ends the current trace section.
     *
     * @see #beginTrace(String)
     */
    public static void endTrace() {
        // Must run on the same thread that began the section.
        Trace.endSection();
    }

    /**
     * Begins a trace section with the given name.
     *
     * @see #endTrace()
     */
    public static void beginTrace(String sectionName) {
        Trace.beginSection(sectionName);
    }
}
