/*
 * Flags calls arriving 1 to 499 ms after the previous call; every call updates the timestamp.
 */
package unnamed;

public class RapidActionFilter
{
  private static long lastCallTime = 0L;

  public static boolean isRapidCall()
  {
    long now = System.currentTimeMillis();
    long elapsed = now - lastCallTime;
    lastCallTime = now;
    return 1L <= elapsed && elapsed < 500L;
  }
}
