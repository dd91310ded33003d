package unnamed;

import android.os.Build;
import android.os.Trace;

/** Tracing helpers for performance analysis. */
public final class TraceCompat {

  private TraceCompat() {}

  /**
   * Writes a tracing message to indicate that a given section of code has begun.
   *
   * @param sectionName the name of the code section to appear in the trace
   */
  public static void beginSection(String sectionName) {
    // Trace exists only from API 18; on earlier versions this does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      Trace.beginSection(sectionName);
    }
  }

  /**
   * Writes a tracing message to indicate that the current section of code has ended.
   */
  public static void endSection() {
    // Must pair with a beginSection on the same thread.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      Trace.endSection();
    }
  }
}
