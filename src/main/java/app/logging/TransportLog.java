/*
 * Static wrappers over android.util.Log that prefix every tag with "TransportRuntime." before
 * logging. The formatted variants build the message with String.format before logging.
 */
package app.logging;

import android.util.Log;

/**
 * Utility methods for logging.
 *
 */
public final class TransportLog {

  private TransportLog() {}

  public static void error(String tag, String message, Throwable cause) {
    Log.e(withPrefix(tag), message, cause);
  }

  public static void info(String tag, String message) {
    Log.i(withPrefix(tag), message);
  }

  public static void debug(String tag, String message) {
    Log.d(withPrefix(tag), message);
  }

  public static void debugWithArg(String tag, String message, Object obj) {
    // A message whose format specifiers do not match the arguments makes String.format throw
    // before anything is logged.
    Log.d(withPrefix(tag), String.format(message, obj));
  }

  public static void debugWithTwoArgs(String tag, String message, Object arg1, Object arg2) {
    Log.d(withPrefix(tag), String.format(message, arg1, arg2));
  }

  public static void debugWithVarArgs(String tag, String message, Object... args) {
    Log.d(withPrefix(tag), String.format(message, args));
  }

  public static void warnWithArg(String tag, String message, Object obj) {
    Log.w(withPrefix(tag), String.format(message, obj));
  }

  /**
   * Example: tag "Upload" becomes "TransportRuntime.Upload".
   */
  private static String withPrefix(String tag) {
    return "TransportRuntime." + tag;
  }
}
