package com.zalletia.belnenex.server;

/**
 * Told the new page when a scroll layout (MyScrollLayout, MyScrollLayoutWin) changes page.
 */
public interface ValueCallback {
	void onValueChanged(int value);
}
