/*
 * Holds one process-wide ServerBootstrap2, built from the Context given on the first getInstance
 * call; later arguments are ignored.
 */
package unnamed;

import android.content.Context;

public class ContextHelper
{
	private static ContextHelper instance;
	private ServerBootstrap2 store;

	private ContextHelper(Context context) {
		this.store = new ServerBootstrap2(context);
	}

	public static ContextHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (ContextHelper.class) {
				if (instance == null) {
					instance = new ContextHelper(context);
				}
			}
		}

		return instance;
	}
}
