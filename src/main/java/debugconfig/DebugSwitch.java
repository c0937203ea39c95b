package debugconfig;

/**
 * Process-wide debug switch, set once at start from a DebugConfig.
 */
public class DebugSwitch {
    private static DebugConfig config;

    public static void install(DebugConfig debugConfig) {
        config = debugConfig;
    }

    public static boolean isDebug() {
        return config != null && config.isDebug();
    }
}
