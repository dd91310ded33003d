package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConcurrentUtil {
	/** Waits up to ms milliseconds; true when the wait timed out (or was interrupted) before the count reached 0. */
	public static boolean awaitTimedOut(CountDownLatch latch, long ms) {
		try {
			return !latch.await(ms, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return true;
		}
	}
}
