/*
 * Declares twelve boolean predicates over an int state or index, with bounds, flags or masks where
 * needed. Only the signatures are fixed here, so how each Strict variant differs from its plain
 * one depends on the implementation.
 */
package unnamed;

public interface TvStatusChecker {

	public boolean isInRange(int state, int min, int max);

	public boolean isInRangeStrict(int state, int min, int max);

	public boolean isEnabled(int state, int flag, int enable);

	public boolean isSupported(int state, int flag, int support);

	public boolean isValidIndex(int index);

	public boolean isMatching(int state, int mask, int value);

	public boolean isMatchingStrict(int state, int mask, int value);

	public boolean isPresent(int state, int mask, int value);

	public boolean isActive(int state);

	public boolean isSelected(int state);

	public boolean isLocked(int state, int flag1, int flag2);

	public boolean isReady(int state, int flag1, int flag2);
}
