package buildinfo;

/**
 * Compile-time constants are inlined into callers; changing one requires recompiling them.
 */
public final class BuildInfo {
  public static final boolean debug = false;

  public static final String libraryName = "com.google.firebase.remoteconfiginterop";

  public static final String buildType = "release";

  public static final String versionName = "16.0.1";
}
