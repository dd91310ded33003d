/*
 * Declares operations that each take an int as first argument and return a boolean. Some are
 * checks taking one or two ints, and some are setters pairing the int with a second int or a
 * boolean. setAudioMode takes three ints, and applyScan takes a DtvEventScan.
 */
package unnamed;

import com.telteren.android.tvapi.dtv.vo.DtvEventScan;

public interface TvDtvApi {
    boolean isEnabled(int i);

    boolean isFrozen(int i);

    boolean isOrdered(int i, int i2);

    boolean isZeroed(int i);

    boolean setAudioMode(int i, int i2, int i3);

    boolean isFlagged(int i);

    boolean isGroupEnabled(int i);

    boolean isGrouped(int i);

    boolean setNotify(int i, boolean z);

    boolean setFlag(int i, boolean z);

    boolean isDisabled(int i);

    boolean isBound(int i, int i2);

    boolean setZoned(int i, boolean z);

    boolean isAudioEnabled(int i);

    boolean applyScan(int i, DtvEventScan dtvEventScan);

    boolean isPaired(int i, int i2);

    boolean isTimed(int i, int i2);

    boolean isFinished(int i);

    boolean isGated(int i);

    boolean isQuiet(int i);

    boolean isQueuedFlag(int i);

    boolean setHold(int i, int i2);

    boolean isQueued(int i);

    boolean isSelected(int i);

    boolean isConnected(int i);

    boolean setHandle(int i, int i2);

    boolean setIdle(int i, boolean z);
}
