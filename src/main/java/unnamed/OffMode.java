/*
 * OFF_MODE_NUM's ordinal, 3, equals the number of modes before it.
 */
package unnamed;

public enum OffMode {
	OFF_MODE_TIMER,
	OFF_MODE_SLEEP,
	OFF_MODE_AUTOSLEEP,
	OFF_MODE_NUM;
}
