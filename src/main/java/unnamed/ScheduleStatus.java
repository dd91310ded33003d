/*
 * Seven constants, E_NONE through E_FULL, with no fields or methods.
 */
package unnamed;

public enum ScheduleStatus {
	E_NONE,
	E_SUCCESS,
	E_PAST,
	E_OVERLAY,
	E_ENDTIME_BEFORE_START,
	E_ENDTIME_EXCEED_PERIOD,
	E_FULL,
};
