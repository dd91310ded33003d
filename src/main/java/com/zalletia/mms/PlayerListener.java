/*
 * Callbacks a player uses to report start, state, errors and completion.
 */
package com.zalletia.mms;

public interface PlayerListener {
    void onComplete(int paramInt);

    void onError(Throwable paramThrowable);

    void onStart();

    void onStateChanged(boolean paramBoolean, int paramInt1, int paramInt2);
}
