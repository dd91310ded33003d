/*
 * A single test that decides whether a given Android Message is accepted.
 */
package unnamed;

import android.os.Message;

public interface MessageFilter {

  boolean accept(Message message);
}
